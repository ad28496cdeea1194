package com.selvinia.framework.ui.component;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <code>RegexMatchedDocument</code> is a derivation of
 * {@link javax.swing.text.PlainDocument PlainDocument} class that implemented
 * to enforce the <tt>java.util.regex.Pattern</tt> on values being typed in
 * the <tt>javax.swing.JTextField</tt> a type of character set.
 */
public class RegexMatchedDocument extends PlainDocument
{
	public Matcher matcher;
	/**
	 * flag takes Pattern flags such as Pattern.CASE_INSENSITIVE.
	 */
	public RegexMatchedDocument(String pattern,int flag)
	{
		matcher = Pattern.compile(pattern,flag).matcher("");
	}

	/**
	 * Tests the text as it would look after the insert and keeps or rejects the insert as a whole.
	 * The pattern must match every partial value on the way to a full one, for example \d{0,3}
	 * rather than \d{3}. Removals are not checked.
	 */
	public  void insertString(int offs,String str,AttributeSet a) throws BadLocationException
	{
		if(str == null)
			return;
		String oldString = getText(0,getLength());
		String newString = oldString.substring(0,offs) + str + oldString.substring(offs,oldString.length());
		matcher.reset(newString);
		if(matcher.matches()) {
			super.insertString(offs, str, a);
		}
	}
}
