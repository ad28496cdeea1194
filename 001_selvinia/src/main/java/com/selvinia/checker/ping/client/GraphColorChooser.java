/*
 * Swing panel for picking chart colors: a column of checkboxes, each showing its current color as
 * an icon, beside a JColorChooser and a row of dialog buttons. Toggling a checkbox loads its color
 * into the chooser. Every later change in the chooser is copied into the field and icon of each
 * checkbox that is selected at that moment. The four non-graph checkboxes share a ButtonGroup, so
 * only one of them is active at a time, while the graph checkbox stands outside that group.
 * Callers seed the colors through the setters and read the results through the getters.
 */
package com.selvinia.checker.ping.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GraphColorChooser extends JPanel implements ItemListener, PingResourceConstants {
    private JColorChooser jcc;
    private JCheckBox jcbGraphColor;
    private ColorIcon graphIcon;
    private Color graphColor;
    
    private JCheckBox jcbBgColor;   
    private ColorIcon bgIcon;
    private Color bgColor;
    
    private JCheckBox jcbGridColor;
    private ColorIcon gridIcon;
    private Color gridColor;
    
    private JCheckBox jcbXYLabelColor;
    private ColorIcon xyLabelIcon;
    private Color xyLabelColor;
    
    private JCheckBox jcbXYValueColor;
    private ColorIcon xyValueIcon;
    private Color xyValueColor;
   
    
    private JPanel jpLabels;
    private JPanel jpItems;
    private TitledBorder tb;
    private ButtonGroup group;
    
    private JButton jbOk;
    private JButton jbApply;
    private JButton jbCancel;
    
    /*
     * Graph Color Only.
     */
    public GraphColorChooser(JButton ok, JButton cancel) {
        // The buttons are assigned before setupComponents because it places them in the south
        // panel; the null Apply button is skipped there, so this form shows only OK and Cancel.
        jbOk = ok;
        jbApply = null;
        jbCancel = cancel;
        setupComponents();
        // Only the graph checkbox is shown here, and it starts selected, so chooser picks go to
        // the graph color. The hidden background checkbox is cleared quietly, so that it takes none.
        jcbBgColor.removeItemListener(this);
        group.clearSelection();
        jpItems.add(jcbGraphColor);
    }
    
    /*
     * Background, grid and axis colors.
     * graph color is not listed.
     */
    public GraphColorChooser(JButton ok, JButton apply, JButton cancel) {
        // The graph checkbox is still built and stays selected, though it is not added to the
        // panel; since it sits outside the group, every chooser change here also lands in
        // graphColor.
        jbOk = ok;
        jbApply = apply;
        jbCancel = cancel;
        setupComponents();
        jpItems.add(jcbBgColor);
        jpItems.add(jcbGridColor);
        jpItems.add(jcbXYLabelColor);
        jpItems.add(jcbXYValueColor);
    }
    
    /**
     * Background, grid and axis colors, with its own OK, Apply and Cancel
     * buttons reporting to the given listener.
     */
    public GraphColorChooser(ActionListener l) {
        // The buttons are made here and all three report to the same listener, which can tell them
        // apart by comparing the event source with getOKButton, getApplyButton and
        // getCancelButton.
        jbOk = new JButton(getLocalizedString(BUTTON_OK));
        jbApply = new JButton(getLocalizedString(BUTTON_APPLY));
        jbCancel = new JButton(getLocalizedString(BUTTON_CANCEL));
        
        jbOk.addActionListener(l);
        jbApply.addActionListener(l);
        jbCancel.addActionListener(l);
        
        setupComponents();
        jpItems.add(jcbBgColor);
        jpItems.add(jcbGridColor);
        jpItems.add(jcbXYLabelColor);
        jpItems.add(jcbXYValueColor);
    }
    
    public JButton getOKButton() {
        return jbOk;
    }
    
    /**
     * Null when the panel was built with the two-button constructor.
     */
    public JButton getApplyButton() {
        return jbApply;
    }
    
    public JButton getCancelButton() {
        return jbCancel;
    }
    
    private void setupComponents() {
        // The start colors match the icons made below, so a getter returns the shown color before
        // any pick; the chooser itself starts on red, the graph default.
        graphColor = Color.red;
        bgColor = Color.black;
        gridColor = Color.gray;
        xyLabelColor = Color.yellow;
        xyValueColor = Color.yellow;
        
        jcc = new JColorChooser(Color.red);
        jcc.setOpaque(true);
        // The listener is attached before any checkbox exists, but it only fires on a later color
        // change, by which time all checkboxes are built.
        jcc.getSelectionModel().addChangeListener(getColorSelectionListener());
        jcc.setBorder(BorderFactory.createTitledBorder(getLocalizedString(CC_CHOOSE_COLOR)));
        
        graphIcon = new ColorIcon(Color.red, true);
        // Graph and background start selected, while grid and the two axis boxes start clear; each
        // icon is built with the same flag as its checkbox's selection.
        jcbGraphColor = new JCheckBox(getLocalizedString(CC_GRAPH_COLOR), graphIcon, true);
        jcbGraphColor.addItemListener(this);
                
        bgIcon = new ColorIcon(Color.black, true);
        jcbBgColor = new JCheckBox(getLocalizedString(CC_BACKGROUND_COLOR), bgIcon, true);
        jcbBgColor.addItemListener(this);
        
        gridIcon = new ColorIcon(Color.gray,  false);
        jcbGridColor = new JCheckBox(getLocalizedString(CC_GRID_COLOR), gridIcon);
        jcbGridColor.addItemListener(this);
        
        xyLabelIcon = new ColorIcon(Color.yellow, false);
        jcbXYLabelColor = new JCheckBox(getLocalizedString(CC_XYLABELS_COLOR), xyLabelIcon);
        jcbXYLabelColor.addItemListener(this);
        
        xyValueIcon = new ColorIcon(Color.yellow, false);
        jcbXYValueColor = new JCheckBox(getLocalizedString(CC_XYVALUES_COLOR), xyValueIcon);
        jcbXYValueColor.addItemListener(this);
        
        jcbBgColor.setBorderPainted(true);
        jcbGridColor.setBorderPainted(true);
        jcbXYLabelColor.setBorderPainted(true);
        jcbXYValueColor.setBorderPainted(true);
        
        // The graph checkbox is left out of the group, so picking another item never clears it.
        group = new ButtonGroup();
        group.add(jcbBgColor);
        group.add(jcbGridColor);
        group.add(jcbXYLabelColor);
        group.add(jcbXYValueColor);
        
        jpItems = new JPanel();
        jpItems.setBorder(new TitledBorder(new EtchedBorder(), getLocalizedString(CC_ITEMS)));
        // Five rows leave room for every checkbox, though no constructor adds more than four.
        jpItems.setLayout(new GridLayout(5, 1));
        
        JPanel jp = new JPanel();
        
        jp.add(jbOk);
        if(jbApply != null){ jp.add(jbApply); }
        jp.add(jbCancel);
        
        this.setLayout(new BorderLayout());
        this.add("West", jpItems);
        this.add("Center", jcc);
        this.add("South", jp);
    }
    
    public Color getGraphColor() {
        return graphColor;
    }
    
    public Color getBackgroundColor() {
        return bgColor;
    }
    
    public Color getGridColor() {
        return gridColor;
    }
    
    public Color getXYLabelColor() {
        return xyLabelColor;
    }
    
    public Color getXYValueColor() {
        return xyValueColor;
    }
    
    /**
     * Each setter swaps in a fresh icon whose flag follows the current selection, but none moves
     * the chooser, which keeps its color until the next toggle; for example, setGridColor(blue)
     * while Background is active leaves the chooser showing the background color.
     */
    public void setGraphColor(Color color){
        graphColor = color;
        jcbGraphColor.setIcon(new ColorIcon(color, jcbGraphColor.isSelected()));
    }
    
    public void setBackgroundColor(Color color){
        bgColor = color;
        jcbBgColor.setIcon(new ColorIcon(color, jcbBgColor.isSelected()));
    }
    
    public void setGridColor(Color color){
        gridColor = color;
        jcbGridColor.setIcon(new ColorIcon(color, jcbGridColor.isSelected()));
    }
    
    public void setXYLabelColor(Color color){
        xyLabelColor = color;
        jcbXYLabelColor.setIcon(new ColorIcon(color, jcbXYLabelColor.isSelected()));
    }
    
    public void setXYValueColor(Color color){
        xyValueColor = color;
        jcbXYValueColor.setIcon(new ColorIcon(color, jcbXYValueColor.isSelected()));
    }
    
    private ChangeListener getColorSelectionListener() {
        return new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                // Every selected checkbox takes the new color, and each cast holds because every
                // icon set in this class is a ColorIcon. Example: with Grid active, picking blue
                // sets gridColor and the grid icon to blue and repaints it, and graphColor too, as
                // long as its checkbox is still selected.
                Color color = jcc.getColor();
                if(jcbGraphColor.isSelected()){
                    graphColor = color;
                    ColorIcon ci = (ColorIcon)jcbGraphColor.getIcon();
                    ci.setColor(color);
                    jcbGraphColor.repaint();
                }
                
                if(jcbBgColor.isSelected()){
                    bgColor = color;
                    ColorIcon ci = (ColorIcon)jcbBgColor.getIcon();
                    ci.setColor(color);
                    jcbBgColor.repaint();
                }
                
                if(jcbGridColor.isSelected()){
                    gridColor = color;
                    ColorIcon ci = (ColorIcon)jcbGridColor.getIcon();
                    ci.setColor(color);
                    jcbGridColor.repaint();
                }
                
                if(jcbXYLabelColor.isSelected()){
                    xyLabelColor = color;
                    ColorIcon ci = (ColorIcon)jcbXYLabelColor.getIcon();
                    ci.setColor(color);
                    jcbXYLabelColor.repaint();
                }
                
                if(jcbXYValueColor.isSelected()){
                    xyValueColor = color;
                    ColorIcon ci = (ColorIcon)jcbXYValueColor.getIcon();
                    ci.setColor(color);
                    jcbXYValueColor.repaint();
                }
            }
        };
    }
    
    public String getLocalizedString(String key) {
        return PingI18NManager.getLocalizedString(key);
    }
       
    public void itemStateChanged(ItemEvent e) {
        // Both select and deselect load the toggled box's color into the chooser. When one group
        // member replaces another, the old box's deselect event comes first and the new box's
        // select event last, so selecting Grid leaves the chooser on gray. Events from anything
        // other than a checkbox are ignored.
        ItemSelectable is = e.getItemSelectable();
        ColorIcon ci;
        if(is instanceof JCheckBox){
            JCheckBox jcb = (JCheckBox)is;
            ci = (ColorIcon)jcb.getIcon();
            jcc.setColor(ci.getColor());
            
        } else {
            return;
        }
        
        // The icon border marks the active item: it is set on select and removed on deselect.
        if(e.getStateChange() == ItemEvent.SELECTED){
            ci.setBorder(true);
            
        } else if(e.getStateChange() == ItemEvent.DESELECTED){
            ci.setBorder(false);
        }
    }
}
