/*
 * Swing icon that paints a colour swatch with optional text to its right and, when checked, a tick
 * over the swatch. Its width is worked out again on each paint from the text, so getIconWidth
 * reports the width from the last paint, or 26 before the first.
 */
package com.selvinia.checker.ping.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {
    private Color iconColor;
    private String text;
    private Color textColor = Color.black;
    private boolean border = true;
    private boolean isChecked = false;
    private Font font = null;
    private int width = 26;

    public ColorIcon(Color iconColor, boolean border) {
        this.iconColor = iconColor;
        this.text = "";
        this.border = border;
    }

    public ColorIcon(Color iconColor, String text) {
        this.iconColor = iconColor;
        this.text = text;
    }

    public ColorIcon(Color iconColor, Color textColor, String text, boolean b) {
        this(iconColor, textColor, text, b, null);
    }


    public ColorIcon(Color iconColor, Color textColor, String text, boolean b, Font font) {
        this.iconColor = iconColor;
        this.textColor = textColor;
        this.text = text;
        this.border = b;
        this.font = font;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(iconColor);
        // 26 pixels for the swatch plus the text width, measured with the given font or estimated
        // at 8 pixels per character; "abc" with no font gives 50.
        if(font!=null)  width = 26 + g.getFontMetrics(font).stringWidth(text);
        else width = 26 + text.length()*8;

        // With a border, the fill is inset by one pixel and an outline is drawn over its edge
        // afterwards; without one, the fill covers the full 25 by 13.
        if (border) {
            g.fill3DRect(x+1, y+1, 24, 12, true);
        }
        else {
            g.fill3DRect(x, y, 25, 13, true);
        }


        g.setColor(textColor);
        int textX = x+27;
        int textY = y + 13;

        g.drawString(text, textX, textY);

        int red = iconColor.getRed(), green=iconColor.getGreen(), blue=iconColor.getBlue();
        float hsb[] = new float[3];
        java.awt.Color.RGBtoHSB(red, green, blue, hsb);
        // Black is used only when this weighted brightness is above 100 and the HSB brightness is
        // above 0.5. Pure yellow gives 226 and 1.0, so black; pure blue gives 28, so white.
        int brightness = (int) (0.3 * red + 0.59 * green + 0.11 * blue);

        // アイコン色に対して見やすい枠線・チェック色を選ぶ
        Color indicateColor = Color.WHITE;
        if (brightness > 100 && hsb[2] > 0.5) indicateColor = Color.BLACK;
        g.setColor(indicateColor);


        if (border) {
            g.drawRect(x,   y,   25, 13);
        }

        // The tick is two doubled strokes relative to the icon corner, one down from (7,7) and one
        // up to (15,2).
        if (isChecked) {
            g.drawLine(x+7, y+7, x+10, y+12);
            g.drawLine(x+7, y+7, x+10, y+11);
            g.drawLine(x+10, y+12, x+15, y+2);
            g.drawLine(x+10, y+11, x+15, y+2);
        }
    }

    public Color getColor() { return iconColor; }
    public void setColor(Color c) { iconColor = c;  }
    public void setBorder(boolean b) { border = b; }
    public void setChecked(boolean b) { isChecked = b; }


    public int getIconWidth() { return width; }
    public int getIconHeight() { return 15; }
}
