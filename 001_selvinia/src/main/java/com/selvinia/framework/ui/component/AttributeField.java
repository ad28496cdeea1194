/*
 * Builds a row of short text cells that together edit one delimited value, such as an IP address,
 * a netmask or a MAC address, and reads it back as a single string. The constructors set the cell
 * count, delimiter, cell width and character set, then createUI builds the Field cells, which
 * check allowed characters and width as text is inserted. One shared key listener moves focus to
 * the next cell when the delimiter is typed, and recolors or trims the cell through getCellColor.
 * For a netmask, a checkbox switches all cells between hex and decimal and converts their
 * contents. getText, getValid and setValue join and split the cells on the delimiter, and isValid
 * checks the whole value by type.
 */
package com.selvinia.framework.ui.component;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AttributeField extends JPanel implements SwingConstants {
	/**
	 * Allowed characters for each type; setValidChar removes the delimiter from each set, so the
	 * delimiter never enters a cell and only moves focus.
	 */
	char[] VALIDIPADDRESS = {'0','1','2','3','4','5','6','7','8','9','.'};
	char[] VALIDNETMASK   = {'0','1','2','3','4','5','6','7','8','9','.','a','b','c','d','e','f','x','A','B','C','D','E','F','X'};
	char[] VALIDMAC       = {'0','1','2','3','4','5','6','7','8','9',':','a','b','c','d','e','f','A','B','C','D','E','F'};
	public final static int IP_ADDRESS = 0;
	public final static int NETMASK    = 1;
	public final static int MAC        = 2;
	public final static int GENERAL    = 3;

	/**
	 * Allowed characters currently given to every cell, rebuilt by setValidChar.
	 */
	private String validList = "";
	public final static int MAC_FIELDS = 6;
	public final static int IP_FIELDS  = 4;
	public final static int NETMASK_FIELDS = 4;

	public final static int MAC_SPACE  = 2;
	public final static int IP_SPACE   = 3;
	public final static int NETMASK_SPACE = 3;
		public final static int NETMASK_SPACE_HEX = 2;

	public final static String MAC_DELE= ":";
	public final static String IP_DELE = ".";
	public final static String NETMASK_DELE = ".";

	private final static String NM_HEX_EXAMPLE = "Hex   [ eg. ff ff ff 00 ]";
	private final static String NM_IP_EXAMPLE = "[ eg. 255.255.255.0 ]";
	/**
	 * These labels are static, so every instance returns the same objects from getExampleLabel,
	 * and any netmask checkbox change rewrites NM_EXAMPLE for all of them.
	 */
	private final static JLabel MAC_EXAMPLE = new JLabel("[ eg. 00:e0:18:a8:08:b7 ]",SwingConstants.LEFT);
	private final static JLabel IP_EXAMPLE = new JLabel("[ eg. 192.0.0.72 ]",SwingConstants.LEFT);
	private final static JLabel NM_EXAMPLE = new JLabel(NM_HEX_EXAMPLE,SwingConstants.LEFT);
	private final static JLabel DF_LABEL = new JLabel("");

	private final Color VALID_COLOR = Color.white;
	private final Color IN_VALID_COLOR = Color.red;
	private Field[] textFields;
	private JCheckBox hex;
	private char[] validChar;
	private String key = "my-Action";
	private String dele = ".";
	private int fields = 4;
	private int spaces = 3;
	/**
	 * Stays IP_ADDRESS unless a constructor sets it, so the charset constructors without a
	 * property validate and color cells as IP addresses.
	 */
	private int attributeType = IP_ADDRESS;
	/**
	 * Upper bound used only by getCellColor when trimming typed numbers; isValidIP and
	 * isValidNetMask compare against 255.
	 */
	private int MAX = 255;
	public AttributeField(char[] charset,String dele,int fields,int space) {
		this.fields = fields;
		this.dele = dele;
		this.spaces = space;
		validChar = charset;
	    createUI();

	}
	/**
	 * Same as the first constructor, but also sets MAX, the typing limit used by getCellColor.
	 */
	public AttributeField(char[] charset,String dele,int fields,int space, int max, int min) {
		this.fields = fields;
		this.dele = dele;
		this.spaces = space;
		validChar = charset;
		MAX = max;
	    createUI();

	}
	/**
	 * For GENERAL or any other value, the defaults stay: four cells of width 3 joined by '.'.
	 * validChar stays null, so setValidChar gives an empty list and the cells accept no
	 * characters.
	 */
	public AttributeField(int property) {
		if(property == IP_ADDRESS) {
			this.fields = IP_FIELDS;
			this.dele = IP_DELE;
			this.spaces = IP_SPACE;
			this.validChar = VALIDIPADDRESS;
		}
		else if(property == NETMASK) {
			this.fields = NETMASK_FIELDS;
			this.dele = NETMASK_DELE;
			this.spaces = NETMASK_SPACE;
			this.validChar = VALIDNETMASK;
		}
		else if(property == MAC) {
			this.fields = MAC_FIELDS;
			this.dele = MAC_DELE;
			this.spaces = MAC_SPACE;
			this.validChar = VALIDMAC;
		}

		attributeType = property;
	    createUI();

	}


	public AttributeField(char[] charset,String dele,int fields,int space,int property) {

		// A property other than the three known types is ignored, which leaves IP_ADDRESS.
		if(property == IP_ADDRESS || property == NETMASK || property == MAC)
			attributeType = property;
		this.fields = fields;
		this.dele = dele;
		this.spaces = space;
		validChar = charset;
	    createUI();

	}
	/**
	 * Must run after fields, spaces, dele and validChar are set: it sizes the cell array from
	 * fields, and setValidChar reads dele.
	 */
	private void createUI() {
		textFields = new Field[fields];
		// One listener serves all cells; it finds the cell that sent each event from the event's
		// source.
		PressReleaseKeyListener keyListener = new PressReleaseKeyListener(this);
		for (int i=0;i<fields;i++) {
			textFields[i] = new Field(spaces);
			textFields[i].addKeyListener(keyListener);
			add(textFields[i]);
		}
		setValidChar(validChar);


			if(attributeType == NETMASK) {
				// validChar now holds the decimal set that the checkbox restores when hex is
				// switched off.
				validChar = VALIDIPADDRESS;
				setLayout(new GridLayout(1,fields+1));
				hex = new JCheckBox();
				hex.setFont(new Font(null,Font.PLAIN,7));
				hex.setHorizontalTextPosition(SwingConstants.CENTER);
				hex.setVerticalTextPosition(SwingConstants.TOP);
				hex.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						// The list is widened before converting so that hex digits such as ff pass
						// the cell filter; the width drops to 2 only after conversion, at the
						// setSpaces call below.
						if(hex.isSelected()) {
							setValidChar(VALIDNETMASK);
							changeHexToDec(true);
							spaces = NETMASK_SPACE_HEX;
							NM_EXAMPLE.setText(NM_HEX_EXAMPLE);
						}
						else {
							setValidChar(validChar);
							// decimal cells take 3 characters: "ff" becomes "255"
							setSpaces(NETMASK_SPACE);
							changeHexToDec(false);
							spaces = NETMASK_SPACE;
							NM_EXAMPLE.setText(NM_IP_EXAMPLE);
						}
						setSpaces(spaces);
					}
				});
				add(hex);
				// Selecting fires the item listener, so a netmask field starts in hex mode with
				// 2-character cells; the cells are still empty, so nothing is converted.
				hex.setSelected(true);
			}
			else
				setLayout(new GridLayout(1,fields));
	}
	/**
	 * Drops the delimiter from the charset. For IP_ADDRESS, {0-9, '.'} becomes "0123456789". A
	 * null charset gives an empty list.
	 */
	private void setValidChar(char[] charSet) {
		validList = "";
		for(int i=0;charSet!=null && i<charSet.length;i++) {
			if(!dele.equals(""+charSet[i]))
				validList = validList+charSet[i];
		}
		for (int i=0;i<fields;i++)
			textFields[i].setValidList(validList);
	}
	private void setSpaces(int spaces) {
		for (int i=0;i<fields;i++)
			textFields[i].setSpace(spaces);
	}
	public void setHex(boolean status) {
		hex.setSelected(status);
	}
	/**
	 * Converts each nonempty cell in place. True turns decimal into hex, "255" to "ff" and "10" to
	 * "a", with no zero padding; false parses hex back, "ff" to "255". Empty cells stay empty.
	 */
	private void changeHexToDec(boolean hex) {

		String ndata="";
		if(hex) {
			for (int i=0;i<fields;i++) {
				ndata = textFields[i].getText();
				if(ndata.trim().length()>0) {
					ndata = Integer.toHexString(Integer.parseInt(ndata));
					textFields[i].setText(ndata);
				}
			}
		}
		else {
			for (int i=0;i<fields;i++) {
				if(textFields[i].getText().trim().length()!=0) {
					ndata = Integer.valueOf(textFields[i].getText(),16).toString();
					textFields[i].setText(ndata);
				}
			}
		}
	}
	public void clear() {
		for (int i=0;i<fields;i++) {
			textFields[i].setText("");
			textFields[i].setBackground(VALID_COLOR);
		}
	}
	/**
	 * Compares the joined text from getText; this overloads Object.equals and does not override
	 * it.
	 */
	public boolean equals(String str) {
		return getText().equals(str);
	}
	/**
	 * An empty cell shows as a space: cells "10","","0","1" give "10. .0.1", and all cells empty
	 * give "". A hex netmask is joined with no delimiter: "ff","ff","ff","00" give "ffffff00".
	 */
	public String getText() {
		String ntext="";
		if(attributeType == NETMASK && hex.isSelected()) {
			for (int i=0;i<fields;i++)
				ntext = ntext+textFields[i].getText().trim();
			return ntext;
		}
		for (int i=0;i<fields;i++) {
			if(textFields[i].getText().trim().equals(""))
				ntext = ntext + textFields[i].getText().trim()+" "+dele;
			else
				ntext = ntext + textFields[i].getText().trim()+dele;
		}
		// Cuts off the delimiter added after the last cell.
		String text=ntext.substring(0,ntext.lastIndexOf(dele));

		if(blank())
			return "";
		if(text.equals(". . ."))
			return "";
		return text;
	}
	/**
	 * Like getText, but an empty cell becomes "%": "10","","0","1" give "10.%.0.1". The hex
	 * netmask and all-blank cases match getText.
	 */
	public String getValid() {
		String ntext="";
		if(attributeType == NETMASK && hex.isSelected()) {
			for (int i=0;i<fields;i++)
				ntext = ntext+textFields[i].getText().trim();
			return ntext;
		}
		for (int i=0;i<fields;i++) {
			if(textFields[i].getText().trim().equals(""))
				ntext = ntext + textFields[i].getText().trim()+"%"+dele;
			else
				ntext = ntext + textFields[i].getText().trim()+dele;
		}
		String text=ntext.substring(0,ntext.lastIndexOf(dele));

		if(blank())
			return "";
		if(text.equals(". . ."))
			return "";
		return text;
	}
	/**
	 * Same join as getText, without its ". . ." comparison.
	 */
	public String getTextWithSpace() {
		String ntext="";
		if(attributeType == NETMASK && hex.isSelected()) {
			for (int i=0;i<fields;i++)
				ntext = ntext+textFields[i].getText().trim();
			return ntext;
		}
		for (int i=0;i<fields;i++) {
			if(textFields[i].getText().trim().equals(""))
				ntext = ntext + textFields[i].getText().trim()+" "+dele;
			else
				ntext = ntext + textFields[i].getText().trim()+dele;
		}
		String text=ntext.substring(0,ntext.lastIndexOf(dele));

		if(blank())
			return "";
		return text;
	}
	public boolean isValid(boolean fillColor) {
		// All-blank fields are invalid and keep their colors, even when fillColor is true.
		if(blank())
			return false;
		boolean valid = true;
		switch(attributeType) {
			case IP_ADDRESS : valid = isValidIP();break;
			case NETMASK    : valid = isValidNetMask();break;
			case MAC        : valid = isValidMAC();break;
			// GENERAL and other types are valid whenever any cell has text.
			default         : break;
		}
		if(fillColor) {
			if(valid)
				setFieldColor(VALID_COLOR);
			else
				setFieldColor(IN_VALID_COLOR);
		}
		return valid;
	}
	public boolean blank() {
		for (int i=0;i<fields;i++) {
			if(textFields[i].getText().trim().length()>0)
				return false;
		}
		return true;
	}
	private void setFieldColor(Color color) {
		for (int i=0;i<fields;i++)
			textFields[i].setBackground(color);
	}
	private boolean isValidIP() {
		boolean[] valids = new boolean[fields];
		int number;
		int min = 1;
		for (int i=0;i<fields;i++) {
			String text = textFields[i].getText();
			number = 0;
			if(text==null || text.trim().length()<1)
				number = -1;
			try {
				if(text.trim().length()!=0)
					number  = Integer.parseInt(text);
			}catch(NumberFormatException nfe) {
				number = -1;
			}
			if(i==0)
				min = 1;
			else
				min = 0;

			if(number>255||number<min)
				valids[i] = false;
			else
				valids[i] = true;
		}
		for (int i=0;i<fields;i++) {
			if(!valids[i])
				return false;
		}
		return true;
	}

	private boolean isValidNetMask() {
		boolean[] valids = new boolean[fields];
		int number;
		int min = 1;
		for (int i=0;i<fields;i++) {
			String text = textFields[i].getText();
			number = 0;
			try {
				if(text.trim().length()!=0)
					number = Integer.parseInt(text);
			}catch(NumberFormatException nfe) {
				// parseInt fails on hex text such as ff, so in hex mode the number is discarded
				// instead of the whole value being rejected.
				if(hex.isSelected() || text.trim().length()==0)
					number = -1;
				else
					return false;

			}
			if(i==0)
				min = 1;
			else
				min = 0;

			// valids starts all false, so an empty cell still fails in hex mode.
			if(hex.isSelected()) {
				if(text.trim().length()!=0)
					valids[i] = true;
			}
			else {
				if(number>255||number<min)
					valids[i] = false;
				else
					valids[i] = true;
			}
		}
		for (int i=0;i<fields;i++) {
			if(!valids[i])
				return false;
		}
		return true;
	}
	/**
	 * Checks length only: each cell must hold two characters, the most its width allows. The
	 * characters themselves were already limited by the cell filter.
	 */
	private boolean isValidMAC() {
		boolean[] valids = new boolean[fields];
		for (int i=0;i<fields;i++) {
			if(textFields[i].getText().trim().length()<2)
				valids[i] = false;
			else
				valids[i] = true;

		}
		for (int i=0;i<fields;i++) {
			if(!valids[i])
				return false;
		}
		return true;
	}

	/**
	 * Null leaves the cells unchanged.
	 */
	public void setValue(String value) {
		if(value==null)
			return;
		// A netmask with no delimiter and exactly 8 characters is split into 2-character cells, so
		// "ffffff00" becomes ff, ff, ff, 00. Any other length leaves the cells as they were.
		if(attributeType==NETMASK && value.indexOf(dele)<0) {
			if(value.length()==8) {
				String temp = value;
				for(int i=0;temp.length()>=2;i++) {
					textFields[i].setText(temp.substring(0,2));
					temp = temp.substring(2);
				}
			}
			return;
		}
		// StringTokenizer skips empty tokens, so "10..0.1" yields three tokens and clears the
		// field. Each token goes through the cell filter and width, so a token that is too long,
		// such as "1000" in a width-3 cell, leaves that cell empty.
		StringTokenizer st = new StringTokenizer(value,dele);
		if(st.countTokens()==fields) {
			int i=0;
			while(st.hasMoreTokens()) {
				textFields[i].setText(st.nextToken());
				i++;
			}
		}
		else
			clear();
	}
	/**
	 * Affects only the cells; the netmask checkbox keeps its state.
	 */
	public void setEnabled(boolean enable) {
		for (int i=0;i<textFields.length;i++)
			textFields[i].setEnabled(enable);
	}
	/**
	 * True only when every cell is enabled.
	 */
	public boolean isEnabled() {
		for (int i=0;i<textFields.length;i++) {
			if(!textFields[i].isEnabled())
				return false;
		}
		return true;
	}
	public JLabel getExampleLabel() {
		switch(attributeType) {
			case IP_ADDRESS : return IP_EXAMPLE;
			case NETMASK    : return NM_EXAMPLE;
			case MAC        : return MAC_EXAMPLE;
			default         : return DF_LABEL;
		}
	}
	static class PressReleaseKeyListener extends KeyAdapter {
		private final AttributeField owner;
		PressReleaseKeyListener(AttributeField enclosingObject) {
			owner = enclosingObject;
		}
		/**
		 * keyPressed runs before the typed character is inserted, so the color check here sees the
		 * earlier text.
		 */
		public void keyPressed(KeyEvent e) {
			Field tf = (Field)e.getSource();

			String key = String.valueOf(e.getKeyChar());
			// Typing the delimiter, or ';' with Shift held, moves focus to the next cell and wraps
			// from the last cell to the first. The character itself never lands in a cell, because
			// the delimiter is not in validList.
			if(owner.dele.equals(key) || (key.equals(";")&&e.isShiftDown())) {
				for (int i=0;i<owner.fields;i++) {
					if(tf==owner.textFields[i]) {
						if(i+1==owner.fields)
							owner.textFields[0].requestFocus();
						else
							owner.textFields[i+1].requestFocus();
					}
					tf.setSelectionStart(0);
					tf.setSelectionEnd(0);
				}
			}
			tf.setBackground(owner.getCellColor(tf));
		}
		/**
		 * Runs after the character is in the cell, so the color and any trimming reflect the new
		 * text.
		 */
		public void keyReleased(KeyEvent e) {
			Field tf = (Field)e.getSource();
			Color color = owner.getCellColor(tf);
			tf.setBackground(color);
			if(owner.IN_VALID_COLOR.equals(color))
				return;
			String key = KeyEvent.getKeyText(e.getKeyCode());
			if(owner.validList.indexOf(key)<0)
				return;
		}
	}
	/**
	 * Returns the background for a cell and may rewrite its text; it returns red only for
	 * non-numeric text in a decimal netmask.
	 */
	private Color getCellColor(Field tf) {
		String text = tf.getText();
		if(text.trim().length()==0)
			return VALID_COLOR;

		int number;
		try {
			number = Integer.parseInt(text);
		}catch(NumberFormatException nfe) {
			number = -1;
		}

		switch(attributeType) {
			case IP_ADDRESS :
				// For IP cells, "000" becomes "0". A value above MAX, or non-numeric text, loses
				// its last character, so "256" becomes "25". A leading zero is dropped: "012"
				// becomes "12" and "00" becomes "0".
				if(number == 0 && text.trim().length()>2) {
					tf.setText("0");
					return VALID_COLOR;
				}
				if(number>MAX||number<0) {
					text = tf.getText();
					tf.setText(text.substring(0,text.length()-1));
					return VALID_COLOR;
				}
				if(text.startsWith("0")&&text.trim().length()>1)
					tf.setText(""+number);
				break;
			case NETMASK :
				if(!hex.isSelected() && number<0)
					return IN_VALID_COLOR;
				if(number>=0)  {

					// The first netmask cell must be 1 to MAX, so a "0" typed there is removed;
					// other cells keep "000" as it is and trim values above MAX. Hex text such as
					// ff parses to -1 and skips these checks.
					if(tf == textFields[0]) {
						if(number>MAX||number<1) {
							text = tf.getText();
							tf.setText(text.substring(0,text.length()-1));
							return VALID_COLOR;
						}
					}
					else if(number == 0 && text.trim().length()>2) {
						return VALID_COLOR;
					}
					else if(number>MAX||number<0) {
						text = tf.getText();
						tf.setText(text.substring(0,text.length()-1));
						return VALID_COLOR;
					}
				}
				break;
			case MAC :
				return VALID_COLOR;
			default  :
				return VALID_COLOR;
		}
		return VALID_COLOR;
	}
	/**
	 * Demo window with one field of each type and a button that exits the JVM.
	 */
	public static void main(String args[]) {
		JFrame f = new JFrame();
		f.getContentPane().setLayout(new GridLayout(4,1));
		AttributeField afIp = new AttributeField(AttributeField.IP_ADDRESS);
		f.getContentPane().add(afIp);

		AttributeField afMac= new AttributeField(AttributeField.MAC);
		f.getContentPane().add(afMac);

		AttributeField afNetMask= new AttributeField(AttributeField.NETMASK);
		f.getContentPane().add(afNetMask);

		JButton bClose = new JButton("CLOSE");
		bClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				System.exit(0);
			}
		});
		f.getContentPane().add(bClose);

		f.pack();
		f.setVisible(true);
	}
}
