/*
 * Stand-in for the maker's widget library (com.selvinia.cwt.widgets), which this program does
 * not hold: a small replacement written from its callers, not the real one.
 */
package com.selvinia.cwt.widgets;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field of digits. It takes at most nine, so its text always parses as an int.
 */
public class IntegerField extends JTextField {

    public IntegerField() {
        super(10);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String text,
                                     AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, text, attr);
            }

            public void replace(FilterBypass fb, int offset, int length, String text,
                                AttributeSet attr) throws BadLocationException {
                String old = fb.getDocument().getText(0, fb.getDocument().getLength());
                String result = old.substring(0, offset) + (text == null ? "" : text)
                        + old.substring(offset + length);
                // Anything else than up to nine digits is refused as a whole.
                if (result.matches("\\d{0,9}")) {
                    fb.replace(offset, length, text, attr);
                }
            }
        });
    }
}
