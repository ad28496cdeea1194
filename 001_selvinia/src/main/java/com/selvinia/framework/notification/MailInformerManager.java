/*
 * Keeps one process-wide registry mapping names to mail informers, and forwards config reads and
 * writes to the informer registered under a given name. Informers add themselves when constructed.
 * Lookups for unknown names return null or false.
 */
package com.selvinia.framework.notification;

import com.selvinia.framework.exception.DuplicateKeyException;
import com.selvinia.framework.notification.config.MailConfigValue;

import java.io.IOException;
import java.util.HashMap;

public class MailInformerManager {

    private static MailInformerManager msm = null;
    private HashMap informerList = new HashMap();

    private MailInformerManager() {
    }

    public static MailInformerManager getInstance() {
        if (msm == null) {
        	msm = new MailInformerManager();
        }
        return msm;
    }

    void addInformer(String name, MailInformer in) throws DuplicateKeyException {
        // Throws only when the name is taken and this instance is registered under no name at all.
        // An instance already registered under another name replaces the current holder of this
        // name without error.
        if (informerList.containsKey(name) && informerList.containsValue(in) == false) {
            throw new DuplicateKeyException("This specified key for mail informer is already exist. key:" + name);
        }
        informerList.put(name, in);
    }

    public MailConfigValue readConfig(String name) throws IOException {
        if (informerList.containsKey(name)) {
            MailInformer in = (MailInformer)informerList.get(name);
            return in.readConfig();
        }
        return null;
    }

    public boolean writeConfig(MailConfigValue config) throws IOException {
        // The config's key name selects the target informer.
        String name = config.getKeyName();
        if (name == null) {
            FNLogger.debug.warning("Can not save mail notice because of Name key is null");
            return false;
        }
        if (informerList.containsKey(name)) {
            MailInformer in = (MailInformer)informerList.get(name);
            return in.writeConfig(config);
        }
        return false;
    }
}
