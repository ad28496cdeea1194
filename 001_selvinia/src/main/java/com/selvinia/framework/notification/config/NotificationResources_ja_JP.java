/*
 * Locale bundle holding the same keys as NotificationResources, with every value written as
 * Unicode escapes. Under the standard ResourceBundle naming rule this class is the ja_JP variant
 * of the NotificationResources base name, and a key missing here is looked up in the base bundle.
 * Java translates the escapes in source text before parsing, so each value is an ordinary String
 * at run time.
 */
package com.selvinia.framework.notification.config;

import java.util.ListResourceBundle;

public class NotificationResources_ja_JP extends ListResourceBundle {
  /**
   * Each row is a key and its text; keys must match the base bundle and MailConfigPanel exactly,
   * and ListResourceBundle throws NullPointerException for a null key or value when it loads the
   * table.
   */
  static final Object[][] contents = {
                                     {"MAIL_CONFIG_PANEL_TITLE", "\u30e1\u30fc\u30eb\u901a\u77e5\u8a2d\u5b9a"},
                                     {"MAIL_CONFIG_PANEL_CBOX_MAIL",  "\u30e1\u30fc\u30eb"},
                                     {"MAIL_CONFIG_PANEL_LABEL_SENDER", "\u9001\u4fe1\u5143\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9"},
                                     {"MAIL_CONFIG_PANEL_LABEL_SMTP", "SMTP\u30b5\u30fc\u30d0"},
                                     {"MAIL_CONFIG_PANEL_LABEL_RICIPIENT", "\u5b9b\u5148\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9"},
                                     {"MAIL_CONFIG_PANEL_BUTTON_ADD", "\u8ffd\u52a0"},
                                     {"MAIL_CONFIG_PANEL_BUTTON_DELETE", "\u524a\u9664"},
                                     {"MAIL_CONFIG_PANEL_WARNING_TITLE", "\u8b66\u544a"},
                                     {"MAIL_CONFIG_PANEL_WARNING_INVALIDSMTP", "SMTP\u30b5\u30fc\u30d0\u306e\u30a2\u30c9\u30ec\u30b9\u3092\u6b63\u3057\u304f\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\uff0e"},
                                     {"MAIL_CONFIG_PANEL_WARNING_BLANKSENDER", "\u9001\u4fe1\u5143\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\uff0e"},
                                     {"MAIL_CONFIG_PANEL_WARNING_BLANKRECIPIENT", "\u5b9b\u5148\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\uff0e"},
                                     {"MAIL_CONFIG_PANEL_WARNING_INVALIDSENDER", "\u9001\u4fe1\u5143\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u6b63\u3057\u304f\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\uff0e"},
                                     {"MAIL_CONFIG_PANEL_WARNING_INVALIDRECIPIENT", "\u5b9b\u5148\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3092\u6b63\u3057\u304f\u5165\u529b\u3057\u3066\u304f\u3060\u3055\u3044\uff0e"},
                                     {"FILE_GENERATED_BY", "KanjiTransfer.java"}};

  public Object[][] getContents()
  {
     return contents;
  }
}
