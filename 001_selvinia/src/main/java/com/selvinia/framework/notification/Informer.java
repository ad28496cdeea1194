package com.selvinia.framework.notification;

import java.util.Properties;

public interface Informer {

    /**
     * Delivers one notice. MailInformer sends the notice's message text as the mail body.
     */
    void notify(WarningNotice notice);

    /**
     * Get alert properties.
     * @return Properties
     */
    public Properties getProperies();

    /**
     * Update informer properties.
     * @param Properties
     * @return None
     */
    public void updateProperties(Properties prop);

}
