/*
 * A single text cell whose document drops every inserted character not in validList and refuses
 * any insertion that would make the text longer than space. Gaining focus selects the whole text,
 * so typing replaces it. setValidList and setSpace affect only later insertions; text already in
 * the cell is not checked again.
 */
package com.selvinia.framework.ui.component;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class Field extends JTextField {

	/**
	 * Empty by default, so a cell built with Field(int) rejects every character until setValidList
	 * is called.
	 */
	private String validList = "";
	private int space = 10;
	private MappedDocument mapDoc;


	public Field(int space) {
		this("",space);
	}
	public Field(String validList,int space) {
		if (validList != null)
			this.validList = validList;
		this.space = space;
		hookFocusListener();
	}

	private void hookFocusListener() {
		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				selectAllText();
			}
			public void focusLost(FocusEvent e) {
			}
		});
	}

	private void selectAllText() {
		if(getText().length() > 0) {
			setSelectionStart(0);
			setSelectionEnd(getText().length());
		}
	}

	public void setValidList(String validList) {
		if (validList != null)
			this.validList = validList;
	}
	public void setSpace(int spc) {
		space = spc;
	}
	/**
	 * JTextField calls this from its constructor; keeping one MappedDocument per Field ties the
	 * document to this cell's current list and width.
	 */
	protected Document createDefaultModel() {
		if(mapDoc==null)
		   mapDoc = new MappedDocument(this);

		return mapDoc;
	}

	static class MappedDocument extends PlainDocument {

		private final Field owner;
		MappedDocument(Field owner) {
			this.owner = owner;
		}
		/**
		 * Filtering happens before the length check, so "1a2" in a digits-only cell is inserted as
		 * "12" if two more characters fit.
		 */
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			String newStr = "";
			if(str==null) {
				return;
			}
			char[] chars = str.toCharArray();
			for (int i = 0;i<chars.length;i++){
				if (owner.validList.indexOf(chars[i])!=-1)
					newStr = newStr + chars[i];
			}
			// The text with the insertion may not pass the space. With space 3, "25" accepts one
			// more character and "255" accepts none, and a paste that does not fit is refused.
			if(getLength()+newStr.length()>owner.space)
				return;
			super.insertString(offset, newStr, a);
		}
	}
}
