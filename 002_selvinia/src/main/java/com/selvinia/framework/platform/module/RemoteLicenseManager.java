/*
 * Implements LicenseManager for plugin commands whose activator is a RemoteActivator, passing
 * validate, register, delete and read through to that activator. After a successful register or
 * delete, it calls the command's accept with this manager and notifies the activator's listeners
 * of an "activated" change, with this manager as the source. The visit methods set each command's
 * visibility from its activator's isActivated. rsNullResponse records when the activator's
 * manager-down flag was set during validate or delete. A separate listener list receives "ENABLED"
 * events from setEnabled.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.platform.Activator;
import com.selvinia.framework.platform.Command;
import com.selvinia.framework.platform.LicenseManager;
import com.selvinia.framework.platform.PluginCommand;
import com.selvinia.framework.platform.PluginModule;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * サーバへ照会を行う遠隔アクティベート用マネージャです。
 * 遠隔アクティベーション用のコマンドを登録するとアクティベータが遠隔アクティベータの場合、
 * サーバへ照会を行い、許可された場合コマンドを制御可能にします。
 * また、プロパティの値を設定します。
 * @see com.selvinia.framework.platform.LicenseManager
 * @see com.selvinia.framework.platform.module.RemoteActivator
 */
public class RemoteLicenseManager implements LicenseManager  {

	/**
	 * Both add and the setEnabled walk lock this list, so a listener cannot be added
	 * mid-notification.
	 */
	private List listeners = Collections.synchronizedList(new ArrayList(1));
	
	/**
	 * サーバからレスポンスがNULLで帰って来た場合true
	 */
	public boolean rsNullResponse;
    /**
     * <code>PluginCommand</code>に対し、指定されたライセンスコードを用いて
     * 登録を行います。登録に成功した場合<code>true</code>を返します。
     * このマネージャに対し、<code>PluginCommand</code>を渡すと
     * <code>PluginCommand</code>のアクティベータのクラス名に依存する
     * <code>PluginActivator</code>のライセンス登録動作を呼び出します。
     * <code>PluginActivator</code>の具象サブクラスが
     * <code>RemoteActivator</code>と異なるものを渡すと
     * <code>false</code>を返します。
     * @param command 登録の対象となる<code>PluginCommand</code>。
     * @param enteredCode 登録されるライセンスコード。
     * @return ライセンスの登録に成功すれば<code>true</code>、
     * そうでなければ<code>false</code>。
     */
    public boolean register(PluginCommand command, String enteredCode) {
        // A null command or a null or empty code is rejected before any server request is made.
        if(command == null) return false;
        if(enteredCode == null || enteredCode.equals("")) return false;

        // Only RemoteActivator subclasses are handled; other activators make every operation here
        // fail.
        if(!(command.getActivator() instanceof RemoteActivator)) return false;
        RemoteActivator activator = (RemoteActivator)command.getActivator();

        // 認証を行う。
        if(!activator.validate(enteredCode)) {
        	// A validation failure caused by code "com.selvinia.framework.N0000000" leaves the
        	// activator's manager-down flag set, and that is recorded here for isResponseNull.
        	if(activator.isManagerDownFlag()) {
        		rsNullResponse = true;
        	}
        	return false;
        }        	
        
        // Registration costs a second request; it is only attempted after validate succeeded.
        if(activator.register(enteredCode)) {
            command.accept(this);
            // Listeners receive false to true with this manager, not the activator, as the event
            // source.
            PropertyChangeListener[] listeners = activator.getPropertyChangeListeners();
            for(int i=0; i<listeners.length; i++) {
                PropertyChangeListener listener = listeners[i];
                listener.propertyChange(
                    new PropertyChangeEvent(this, "activated", false, true));
            }
            return true;
        }
        return false;
    }

    /**
     * <code>PluginCommand</code>のライセンス削除を行います。
     * 削除に成功した場合<code>true</code>、失敗もしくは<code>null</code>の場合
     * <code>false</code>を返します。
     * このマネージャに対し、<code>PluginCommand</code>を渡すと
     * <code>PluginCommand</code>のアクティベータのクラス名に依存する
     * <code>PluginActivator</code>のライセンス削除動作を呼び出します。
     * <code>PluginActivator</code>の具象サブクラスが
     * <code>RemoteActivator</code>と異なるものを渡すと
     * <code>false</code>を返します。
     * @param command ライセンス削除の対象となる<code>PluginCommand</code>。
     * @return 削除に成功した場合<code>true</code>、そうでない場合
     * <code>false</code>。
     */
    public boolean delete(PluginCommand command) {
        if(command == null) return false;

        if(!(command.getActivator() instanceof RemoteActivator)) return false;
        RemoteActivator activator = (RemoteActivator)command.getActivator();

        // The activator's delete also returns true on the manager-down code. The flag is therefore
        // checked first, and that case returns false without visiting or notifying.
        if(activator.delete()) {
        	if(activator.isManagerDownFlag()) {
        		rsNullResponse = true;
        		return false;
        	}
        	
            command.accept(this);
            PropertyChangeListener[] listeners = activator.getPropertyChangeListeners();
            for(int i=0; i<listeners.length; i++) {
                PropertyChangeListener listener = listeners[i];
              // Listeners receive true to false after a real deletion.
              listener.propertyChange(
                    new PropertyChangeEvent(this, "activated", true, false));
            }

            return true;
        }
        
        return false;
    }

    /**
     * <code>PluginCommand</code>のライセンスコードの照会を行います。
     * 照会に成功した場合ライセンスコード、失敗もしくは<code>null</code>の場合
     * <code>null</code>を返します。
     * このマネージャに対し、<code>PluginCommand</code>を渡すと
     * <code>PluginCommand</code>のアクティベータのクラス名に依存する
     * <code>PluginActivator</code>のライセンスコード照会動作を呼び出します。
     * <code>PluginActivator</code>の具象サブクラスが
     * <code>RemoteActivator</code>と異なるものを渡すと
     * <code>null</code>を返します。
     * @param command ライセンスコードの照会の対象となる<code>PluginCommand</code>。
     * @return 照会に成功した場合ライセンスコード、そうでない場合
     * <code>null</code>。
     */
    public String read(PluginCommand command) {
        if(command == null) return null;

        if(!(command.getActivator() instanceof RemoteActivator)) return null;
        RemoteActivator activator = (RemoteActivator)command.getActivator();

        // Apart from the null cases above, this returns the activator's cached code after the
        // first success, or "" when there is no bundle or the server reply is not success.
        return activator.read();
    }

    /**
     * 特殊なリスナを登録します。
     * このリスナはダイレクトに非ライセンス管理対象のコマンドの
     * 無効時レンダリングを変えるために用意されています。
     * リスナはPropertyChangeListenerのサブクラスです。
     * @param pcListener リスナ
     */
    public void addPropertyChangeListener(PropertyChangeListener pcListener) {
    	synchronized (listeners) {
            listeners.add(pcListener);
		}
    }

	/**
	 * このオペレータの有効・無効イベントを任意のタイミングで生成します。
	 * @param aFlag 有効・無効フラグ
	 */
	public void setEnabled(boolean aFlag) {
    	synchronized (listeners) {
    		for(int i=0; i<listeners.size(); i++) {
    			PropertyChangeListener listener = (PropertyChangeListener)listeners.get(i);
    			// Each event carries a null old value and the flag as a Boolean under the name
    			// "ENABLED".
    			listener.propertyChange(
    					new PropertyChangeEvent(this, "ENABLED", null, new Boolean(aFlag)));
    		}
		}
	}
	    
    /**
     * <code>Visitor</code>パターンの設定に準拠したアクセッサメソッドです。
     * <code>PluginCommand</code>のアクティベータに活性化状態を照会し、
     * 活性化されていなければ、<code>PluginCommand</code>を非表示にします。
     */
    public void visit(PluginCommand command) {
        Activator activator = command.getActivator();
        // For a RemoteActivator that has not loaded its state yet, isActivated sends a server
        // request here.
        command.setVisible(activator.isActivated());
    }

    /**
     * <code>Visitor</code>パターンの設定に準拠したアクセッサメソッドです。
     * モジュール自身と、モジュールに含まれる<code>PluginCommand</code>を
     * それぞれ訪問します。
     */
    public void visit(PluginModule module) {
        // The module is visited first as a command itself; then only the PluginCommand entries of
        // its command array are visited through accept, and other commands are skipped.
        visit((PluginCommand)module);

        Command[] cmds = module.getCommands();
        for(int i=0; i<cmds.length; i++) {
            if(cmds[i] instanceof PluginCommand) {
                PluginCommand command = (PluginCommand)cmds[i];
                command.accept(this);
            }
        }
    }

	/**
	 * The flag is never cleared in this class, so it stays true after the first manager-down
	 * response.
	 */
	public boolean isResponseNull() {
		return rsNullResponse;
	}

}
