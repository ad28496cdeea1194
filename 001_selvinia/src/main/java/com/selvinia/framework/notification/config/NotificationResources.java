/*
 * Default display text for the mail config panel, as a ListResourceBundle table mapping each key
 * that MailConfigPanel looks up through NotificationUtil.getString to its string. NotificationUtil
 * passes this class's name to I18NManager as the bundle name.
 */
package com.selvinia.framework.notification.config;

import java.util.ListResourceBundle;

public class NotificationResources extends ListResourceBundle {
  /**
   * Keys must match the callers' strings exactly, including MAIL_CONFIG_PANEL_LABEL_RICIPIENT; a
   * key absent here makes NotificationUtil return the key itself as the text.
   */
  static final Object[][] contents = {
                                     {"MAIL_CONFIG_PANEL_TITLE","Mail Notice configuration"},
                                     {"MAIL_CONFIG_PANEL_CBOX_MAIL", "Mail notice"},
                                     {"MAIL_CONFIG_PANEL_LABEL_SENDER", "Sender Address"},
                                     {"MAIL_CONFIG_PANEL_LABEL_SMTP", "SMTP Server Address"},
                                     {"MAIL_CONFIG_PANEL_LABEL_RICIPIENT", "Recipient Address"},
                                     {"MAIL_CONFIG_PANEL_BUTTON_ADD", "Add"},
                                     {"MAIL_CONFIG_PANEL_BUTTON_DELETE", "Delete"},
                                     {"MAIL_CONFIG_PANEL_WARNING_TITLE", "Mail config warning"},
                                     {"MAIL_CONFIG_PANEL_WARNING_INVALIDSMTP", "Please input SMTP address correctly."},
                                     {"MAIL_CONFIG_PANEL_WARNING_BLANKSENDER", "Please input sender address."},
                                     {"MAIL_CONFIG_PANEL_WARNING_BLANKRECIPIENT", "Please input recipient address."},
                                     {"MAIL_CONFIG_PANEL_WARNING_INVALIDSENDER", "Please input sender address correctly."},
                                     {"MAIL_CONFIG_PANEL_WARNING_INVALIDRECIPIENT" , "Please input recipient address correctly."},

                                     {"FILE_GENERATED_BY", "KanjiTransfer.java"}};

  /**
   * ListResourceBundle reads this table on first lookup to build its key map.
   */
  public Object[][] getContents()
  {
     return contents;
  }
}
