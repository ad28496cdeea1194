package com.selvinia.framework.platform.station;

import com.selvinia.framework.platform.core.Account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <code>LoginSettingController</code>は LoginAccountを変更するためのフレームワークを提供します。<br>
 * <code>LoginSettingController</code>は singleton のデザインパターンを使うクラスです。<br>
 */
public class LoginSettingController {

    /** インスタンス生成 */
    private static LoginSettingController loginController = new LoginSettingController();

    /** LoginSettingController に Append されている リスナー（observer）のリスト */
    private List<LoginSetting> loginSettingList = new ArrayList<LoginSetting>();

    /**
     * LoginSettingControllerのインスタンスを返します。
     * @return instance LoginSettingControllerのインスタンス
     */
    public static LoginSettingController getInstance() {
        return loginController;
    }

    /**
     * LoginSettingController にリスナーを追加します。
     * @param loginSetting 追加する loginSettingオブジェクト
     */
    public void addLoginSetting(final LoginSetting loginSetting) {
        loginSettingList.add(loginSetting);
    }

    /**
     * LoginSettingController からリスナーを削除します。
     * @param loginSetting 参照削除を要求する loginSettingオブジェクト
     */
    public void removeLoginSetting(final LoginSetting loginSetting) {
        loginSettingList.remove(loginSetting);
    }

    /**
     * ログイン設定をします。
     * @param account 設定する Accountオブジェクト
     */
    public void setAccount(final Account account) {
        Iterator iterator = loginSettingList.iterator();
        while (iterator.hasNext()) {
            LoginSetting loginSetting = (LoginSetting) iterator.next();
            loginSetting.updateAccount(account);
        }
    }
}
