/*
 * Logs in to, logs out of and manages accounts on a remote server through the framework's request
 * dispatcher. LoginAction checks the dialog fields, resolves the host, builds a CommunicatorBundle
 * and then runs connect, authenticate and setRoleGroups on a progress monitor. Once the dialog
 * closes, login registers a CommunicationListener and a shutdown hook and notifies the login
 * listeners. CommunicationHook wraps each outgoing request with the account and VMID, filters
 * incoming responses, shows error dialogs and forces a local logout when needed. The shared
 * monitor field serialises login attempts: a new attempt waits until it is null, and the paths
 * that end an attempt set it back to null.
 */
package com.selvinia.framework.platform;

import com.selvinia.cwt.widgets.MultipleRequestsProgressBar;
import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.HostsLoader;
import com.selvinia.framework.communication.RequestHook;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.ResponseHook;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.communication.client.ClientListenerFinder;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.CommunicatorBundleFactory;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.AuthRequestObject;
import com.selvinia.framework.platform.core.Role;
import com.selvinia.framework.platform.peer.RemoteLoginDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.dgc.VMID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class RemoteLoginManager extends LoginManager {

/**
 * Default server port, used when the entered server has no ":port" part; getActualHostAddress
 * appends a port only when it differs from this one.
 */
protected int port;
/**
 * Passed to each dispatcher through setRMIComPort before connecting; the shorter constructors set
 * it to 0.
 */
protected int comPort;
protected String bindName;
/**
 * Created only after a successful login and registered on the bundle's listener finder;
 * processLogout unregisters it and sets it back to null.
 */
protected GenericListener listener;
protected Application application;
protected RemoteLoginDialog loginDialog;
/**
 * Shutdown hook that calls logout on JVM exit; it is added in login and removed in processLogout.
 */
protected Thread downHook;
/**
 * Progress monitor for the current attempt. processLogin polls until it is null, so every path
 * that ends an attempt (success, failure or rejection) must null it, or the next attempt spins
 * forever.
 */
protected MultipleRequestsProgressBar monitor;

private List<RemoteLoginListener> rloginListeners;
private List<RemoteLogoutListener> rlogoutListeners;
/**
 * Pre-logout listeners are notified before windows close and before the logout request is sent.
 */
protected List<RemotePreLogoutListener> rPreLogoutListeners;
/**
 * Accessed from the hook classes. While false, isValidResponse accepts only the login and role
 * response codes. Each CommunicationHook constructor sets it to false, and
 * fireRemoteLoginSucceeded sets it to true.
 */
protected boolean isLogin;

/**
 * When false, setRoleGroups skips the server query and reports success.
 */
private boolean rolePresent;

public RemoteLoginManager(int port){
    this(port,0,"com.selvinia.framework.platform.ServerStation");
}

public RemoteLoginManager(int port, String bindName){
    this(port,0,bindName);
}

public RemoteLoginManager(int port, int comPort, String bindName){
    this(port,comPort,bindName,false);
}

/**
 * The listener lists are synchronized, because listeners can be added or removed from dialog
 * callbacks and from communication threads.
 */
public RemoteLoginManager(int port, int comPort, String bindName,boolean isRolePresent){
    this.port = port;
    this.comPort = comPort;
    this.bindName = bindName;
    this.rolePresent = isRolePresent;
    this.rloginListeners = Collections.synchronizedList(new ArrayList<RemoteLoginListener>());
    this.rlogoutListeners = Collections.synchronizedList(new ArrayList<RemoteLogoutListener>());
    this.rPreLogoutListeners = Collections.synchronizedList(new ArrayList<RemotePreLogoutListener>());
    }

@Override
protected void login(Application application) {
    this.application = application;
    Application.View.setStatusMessage("");
    // The dialog's LoginAction does all the connecting. After setVisible returns, the outcome is
    // read back from the session's active account.
    loginDialog = new RemoteLoginDialog(application,LOGIN_DIALOG_TITLE);
    loginDialog.setActionListener(new LoginAction(loginDialog));
    // Pre-fills the server from a system property; when the property is unset, null is passed.
    loginDialog.setSelectedServer( System.getProperty("cysol.default.server.address", null) );
    loginDialog.setVisible(true);

    super.login(application);

    AccountSession session = Application.getSession();
    if(session.getActiveAccount() != null){
    String server = session.getActiveServerAddress();
    // The title gets two spaces, "[" and the connected text. processLogout later cuts the title at
    // the "[" minus two characters, so it relies on this exact layout.
    application.setTitle(application.getTitle() + "  ["
                         + ToolKit.getString("CONNECTED_TO", "SERVER", server) + "]");
    // Runs logout at JVM shutdown, so the server is told about the exit and local resources are
    // released.
    downHook = new Thread() {
    @Override
public void run() {
        if (RemoteLoginManager.this != null)
            logout(RemoteLoginManager.this.application);
        }
    };
    listener = new CommunicationListener();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    ClientListenerFinder finder = currentBundle.getClientListenerFinder();
    finder.addDownListener(listener);
    // The listener is also registered for the N0000000 code, which is the code getInvalidResponse
    // builds. An unsolicited response with that code therefore triggers a local logout.
    finder.registListener("com.selvinia.framework.N0000000", listener);
    Runtime.getRuntime().addShutdownHook(downHook);
    // Fired only after the hook, listener and title are set up, so login listeners see a fully
    // wired session; fireRemoteLoginSucceeded also switches isLogin to true.
    fireRemoteLoginSucceeded(session.getActiveAccount(), currentBundle);
    } else {
    fireRemoteLoginFailed();
    }
    }
@Override
protected final boolean authenticate(Account account) {
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null) {
    monitor.finish();
    monitor.showErrorMessage(loginDialog, ToolKit.getString("MSG_CONNECT_FAILED"));
    monitor = null;
    return false;
    }
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    // Two separate hook instances are installed. Each constructor resets isLogin to false, so only
    // the login and role codes pass isValidResponse until login completes.
    requestDispatcher.setRequestHook(new CommunicationHook());
    requestDispatcher.setResponseHook(new CommunicationHook());
    GenericRequest request = new RequestObject(
    "platform.Q0000000", account);
    // The trailing spaces pad the progress text; the request goes through the hooks installed just
    // above.
    monitor.process(requestDispatcher, request, ToolKit.getString("LOGGED_IN") + "......               ");
    GenericResponse response = monitor.result();
    String responseCode = response.getResponseCode();
    // soon() is called before the code is checked, so it runs on success and on every failure
    // branch alike.
    monitor.soon();
    if( "platform.S0000000".equals(responseCode) ) {
    monitor.addMessage(ToolKit.getString("MSG_LOGIN_SUCCESS"));
    // Rebinds the session with the authenticated account. The response value on this code is read
    // as the server version string.
    session.setActiveBundle(account, currentBundle, listener);
    loginSucceededPostprocess();
    String version = (String)response.getResponseValue();
    session.setVersion(version);
    String verMsg = ToolKit.getString ("MSG_SERVER_VERSION");
    verMsg = ToolKit.replace(verMsg,"VERSION",version);
    monitor.addMessage(verMsg);
    return true;
    }
    if( "platform.E0000004".equals(responseCode) ) {
    String message = ToolKit.getString("MSG_ACCESS_DENIED","CLIENT",account.getIPAddress());
    monitor.finish();
    monitor.showWarningMessage(loginDialog, message);
    monitor = null;
    }else if( "platform.E0000003".equals(responseCode) ) {
    monitor.finish();
    // For this code the response value may carry the account that already holds the login. Its key
    // and IP go into the message; if it is null, the requesting account's key is used instead.
    Account activeUser = (Account)response.getResponseValue();
    if(activeUser != null){
    String message = ToolKit.getString("MSG_EXCLUSIVE_LOGIN","NAME",activeUser.getKey());
    message = ToolKit.replace(message,"CLIENT",activeUser.getIPAddress());
    monitor.showWarningMessage(loginDialog, message);
    monitor = null;
    }else {
    String message = ToolKit.getString("MSG_EXCLUSIVE_LOGIN", "NAME", account.getKey());
    monitor.showWarningMessage(loginDialog, message);
    monitor = null;
    }
    }else if( "platform.E0000002".equals(responseCode) ||
    "platform.E0000001".equals(responseCode) ){
    monitor.finish();
    monitor.showWarningMessage(loginDialog, ToolKit.getString("MSG_LOGIN_FAILED"));
    monitor = null;
    }else if( "com.selvinia.framework.N0000000".equals(responseCode) ) {
    monitor.finish();
    monitor = null;
    }else{
    monitor.finish();
    monitor.showWarningMessage(loginDialog, ToolKit.getString("MSG_LOGIN_FAILED"));
    monitor = null;
    }
    return false;
    }
/**
 * Empty extension point, called after the session is rebound and before the server version is
 * read.
 */
protected void loginSucceededPostprocess() {
    }
@Override
protected void logout(Application application) {
    this.application = application;
    AccountSession session = Application.getSession();
    if( session.getActiveBundle() != null ) {
    Account loginAccount = session.getActiveAccount();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    fireRemotePreLogout(loginAccount, currentBundle);
    Display.ScrollableDesktopPane pane = Application.View.getCurrentDeskTopPane();
    InternalWindow[] windows = pane.getAllInternalWindows();
    for(int i=0; i<windows.length; i++){
    if(windows[i] != null) windows[i].dispose();
    }
    GenericRequest request = new RequestObject(
    "platform.Q0000300", loginAccount);
    GenericResponse response = requestDispatcher.processRequest( request );
    String responseCode = response.getResponseCode();
    // processLogout runs whether the server accepts or rejects the logout, so local cleanup never
    // depends on the server's answer.
    if( "platform.S0000300".equals(responseCode) ) {
    fireRemoteLogoutSucceeded(loginAccount, currentBundle);
    processLogout(loginAccount);
    }else {
    fireRemoteLogoutFailed(loginAccount, currentBundle);
    processLogout(loginAccount);
    }
    // Reads the server name from the dispatcher after processLogout has disconnected it.
    String message = ToolKit.getString("LOGOUT_FROM", "SERVER", requestDispatcher.getServerName() );
    Application.View.setStatusMessage(message);
    }
    }
/**
 * Iterates the live list by index, so a listener that adds or removes listeners during the
 * callback shifts the indices still to be visited.
 */
protected final void fireRemoteLoginSucceeded(Account account, CommunicatorBundle bundle) {
    isLogin = true;
    for(int i=0; i<rloginListeners.size(); i++){
    RemoteLoginListener listener = rloginListeners.get(i);
    listener.loginSucceeded(account,bundle);
    }
    }
protected final void fireRemoteLoginFailed() {
    isLogin = false;
    for(int i=0; i<rloginListeners.size(); i++){
    RemoteLoginListener listener = rloginListeners.get(i);
    listener.loginFailed();
    }
    }
protected final void fireRemoteLogoutSucceeded(Account account, CommunicatorBundle bundle) {
    isLogin = false;
    for(int i=0; i<rlogoutListeners.size(); i++){
    RemoteLogoutListener listener = rlogoutListeners.get(i);
    listener.logoutSucceeded(account,bundle);
    }
    }
/**
 * Copies the list into an array first, so listeners can remove themselves during the callback
 * without disturbing the loop; with no listeners it returns at once.
 */
protected void fireRemotePreLogout(Account account, CommunicatorBundle bundle) {
    if (rPreLogoutListeners.size() < 1) return;
    RemotePreLogoutListener[] listeners = rPreLogoutListeners.toArray(
    new RemotePreLogoutListener[rPreLogoutListeners.size()]);
    for (int i=0; i<listeners.length; i++ )
    listeners[i].logout(account, bundle);
    }
protected final void fireRemoteLogoutFailed(Account account, CommunicatorBundle bundle) {
    for(int i=0; i<rlogoutListeners.size(); i++){
    RemoteLogoutListener listener = rlogoutListeners.get(i);
    listener.logoutFailed(account,bundle);
    }
    }
/**
 * Local-only teardown with no server request. It is called after logout, after a rejected hook
 * request, and after a server-down or not-logged-in notice. If the account has no bundle, the
 * disconnect is skipped and the rest of the cleanup still runs.
 */
protected void processLogout(Account account) {
    // 0､インターナルウインドの消去
    Display.ScrollableDesktopPane pane = Application.View.getCurrentDeskTopPane();
    InternalWindow[] windows = pane.getAllInternalWindows();
    for(int i=0; i<windows.length; i++){
    if(windows[i] != null) windows[i].dispose();
    }
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getBundle(account);
    if( currentBundle != null ) {
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    ClientListenerFinder finder = currentBundle.getClientListenerFinder();
    finder.removeDownListener( listener );
    // The down listener is removed before all code listeners are cleared, and only then is the
    // dispatcher disconnected, so no listener fires on the disconnect.
    finder.removeAllListeners();
    requestDispatcher.disconnect();
    }
    super.logout(this.application);
    this.listener = null;
    session.deleteBundle(account);
    String title = this.application.getTitle();
    int index = -1;
    // Example: for "App  [Connected]" indexOf gives 5, and substring(0, 3) yields "App", which
    // also drops the two spaces added in login.
    if( (index = title.indexOf("[")) > -1)
    this.application.setTitle(title.substring(0,index - 2) );
    Application.View.setStatusMessage("");
    if(downHook != null) {
    try {
    // When this runs inside the shutdown hook itself, the JVM is already shutting down and
    // removeShutdownHook throws IllegalStateException, which is deliberately ignored.
    Runtime.getRuntime().removeShutdownHook(downHook);
    downHook = null;
    }
    catch(IllegalStateException e){}
    }
    }
/**
 * Resolves the host name and returns its IP text, adding ":port" only when the port is not the
 * default. Example: with port 1099, "host:2000" returns the resolved address plus ":2000", while
 * "host" or "host:1099" returns the address alone. A non-numeric port throws
 * NumberFormatException.
 */
protected String getActualHostAddress(String server)
    throws UnknownHostException, NumberFormatException
    {
    InetAddress enteredServer = null;
    String[] addr = new String[2];
    // a missing port after the colon is a bad port
    if( server.indexOf(":") > 0 ){
    // The -1 limit keeps a trailing empty element, so addr[1] always exists for "host:".
    addr = server.split(":", -1);
    }else{
    addr[0] = new String(server);
    addr[1] = new String(port+"");
    }
    enteredServer = InetAddress.getByName( addr[0] );
    if( enteredServer == null )
        throw new UnknownHostException( server );
    String address = enteredServer.getHostAddress();
    int specifiedPort = port;
    try{
    specifiedPort = Integer.parseInt(addr[1]);
    if(port != specifiedPort) address += (":" + specifiedPort);
    return address;
    }catch(NumberFormatException e){
    throw e;
    }
    }


@Override
public boolean changePassword(Account account, String newPasswd){
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null) return false;
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    Account accountObj = (Account)account.clone();
    accountObj.setPasswd(newPasswd);
    GenericRequest request = new RequestObject(
    "platform.Q0000200", accountObj);
    GenericResponse response = requestDispatcher.processRequest( request );
    String responseCode = response.getResponseCode();
    if( "platform.S0000200".equals(responseCode) ) {
    if(account == session.getActiveAccount()) {
    session.deleteBundle(account);
    session.setActiveBundle(accountObj, currentBundle, listener);
    }
    return true;
    }else if( "platform.E0000200".equals(responseCode) ) {
    return false;
    }else if( "com.selvinia.framework.N0000000".equals(responseCode) ) {
    return false;
    }else {
    return false;
    }
    }
@Override
public Account[] loadAccounts(){
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null) return new Account[0];
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    GenericRequest request = new RequestObject(
    "platform.Q0000110", null);
    GenericResponse response = requestDispatcher.processRequest( request );
    String responseCode = response.getResponseCode();
    if( "platform.S0000110".equals(responseCode) ) {
    return (Account[])response.getResponseValue();
    }else if( "com.selvinia.framework.N0000000".equals(responseCode) ) {
    return null;
    }else {
    return new Account[0];
    }
    }
@Override
public ArrayList<String> loadDomains(){
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null) return null;
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    GenericRequest request = new RequestObject(
    "platform.Q0002010", null);
    GenericResponse response = requestDispatcher.processRequest( request );
    String responseCode = response.getResponseCode();
    if( "platform.S0002010".equals(responseCode) ) {
    return (ArrayList)response.getResponseValue();
    }else if( "com.selvinia.framework.N0000000".equals(responseCode) ) {
    return null;
    }else {
    return null;
    }
    }
@Override
public Collection<Role> loadRoles(){
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null) return null;
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    GenericRequest request = new RequestObject(
    "platform.Q0002050", null);
    GenericResponse response = requestDispatcher.processRequest( request );
    String responseCode = response.getResponseCode();
    if( "platform.S0002050".equals(responseCode) ) {
    return (Collection<Role>)response.getResponseValue();
    }else if( "com.selvinia.framework.N0000000".equals(responseCode) ) {
    return null;
    }else {
    return null;
    }
    }
@Override
public boolean delete(Account account){
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null) return false;
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    GenericRequest request = new RequestObject(
    "platform.Q0000120", account);
    GenericResponse response = requestDispatcher.processRequest( request );
    String responseCode = response.getResponseCode();
    if( "platform.S0000120".equals(responseCode) ) {
    return true;
    }else {
    return false;
    }
    }
/**
 * Duplicates are ignored, so each listener is notified at most once per event.
 */
public void addRemoteLoginListener(RemoteLoginListener listener){
    if(!rloginListeners.contains(listener)) rloginListeners.add(listener);
    }
public void addRemoteLogoutListener(RemoteLogoutListener listener){
    if(!rlogoutListeners.contains(listener)) rlogoutListeners.add(listener);
    }
public void removeRemoteLoginListener(RemoteLoginListener listener){
    rloginListeners.remove(listener);
    }
public void removeRemoteLogoutListener(RemoteLogoutListener listener){
    rlogoutListeners.remove(listener);
    }
public void addRemotePreLogoutListener(RemotePreLogoutListener listener) {
    if (!rPreLogoutListeners.contains(listener)) {
    rPreLogoutListeners.add(listener);
    }
    }
public void removeRemotePreLogoutListener(RemotePreLogoutListener listener) {
    rPreLogoutListeners.remove(listener);
    }
/**
 * Runs after authenticate succeeds and shares its monitor. On success, the account is replaced by
 * the server's copy, which carries the role, and the session is rebound to it. Any other code
 * finishes and nulls the monitor and returns false.
 */
public boolean setRoleGroups(Account account){
	if (!rolePresent) return true;
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null) {
    monitor.finish();
    monitor.showErrorMessage(loginDialog, ToolKit.getString("MSG_CONNECT_FAILED"));
    monitor = null;
    return false;
    }
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    GenericRequest request = new RequestObject(
    "platform.Q0001026", account);
    monitor.process(requestDispatcher, request, ToolKit.getString("GET_ROLE") + "......               ");
    GenericResponse response = monitor.result();
    String responseCode = response.getResponseCode();
    monitor.soon();
    if( "platform.S0001026".equals(responseCode) ) {
    StringBuffer sb = new StringBuffer();
    sb.append(ToolKit.getString("MSG_GET_ROLE_SUCCESS")).append(" ");
    account = (Account)response.getResponseValue();
    session.setActiveBundle(account, currentBundle, listener);
    String roleMsg = null;
    // A null role is still a success; only the message text changes.
    if (account.getRole() == null) {
        roleMsg = ToolKit.getString("MSG_ROLE_NULL");
        sb.append(roleMsg);
    } else {
        roleMsg = ToolKit.getString ("MSG_ROLE");
        roleMsg = ToolKit.replace(roleMsg,"ROLE",account.getRole());
        sb.append(roleMsg);
    }
    monitor.addMessage(sb.toString());
    return true;
    }
    monitor.finish();
    monitor.showWarningMessage(loginDialog, ToolKit.getString("MSG_LOGIN_FAILED"));
    monitor = null;
    return false;
    }
/**
 * Reacts to responses pushed by the listener finder. Both the not-logged-in and the server-down
 * code show a dialog and then tear down locally through processLogout, with no logout request,
 * since the server cannot be used.
 */
private final class CommunicationListener implements GenericListener{
    @Override
    public void fireAction(GenericResponse response){
    if(response == null) return;
    AccountSession session = Application.getSession();
    String responseCode = response.getResponseCode();
    if( "com.selvinia.framework.N0000000".equals(responseCode) ){
    application.showMessageDialog(ToolKit.getString("MSG_NOT_LOGIN"),JOptionPane.WARNING_MESSAGE);
    processLogout( session.getActiveAccount() );
    }else if( "com.selvinia.framework.E0000000".equals(responseCode) ){
    application.showMessageDialog(ToolKit.getString("MSG_SERVER_DOWN") + ToolKit.getString("MSG_DO_LOGOUT"),JOptionPane.ERROR_MESSAGE);
    processLogout( session.getActiveAccount() );
    }
    }
    }
/**
 * Sits on both sides of the dispatcher: isValidRequest runs before a request is sent and
 * isValidResponse after a reply arrives. The indeterminate progress started in the first is
 * stopped on every exit of either.
 */
protected final class CommunicationHook implements RequestHook, ResponseHook{
    private VMID vmid;
    public CommunicationHook(){
    isLogin = false;
    }
    /**
     * The account and bundle are looked up by destination address and port. If either is missing,
     * or the dispatcher is disconnected, the message is shown on a new thread, progress stops,
     * local logout runs and the request is refused.
     */
    public boolean isValidRequest(GenericRequest request, String addressTo, int rmiPort){
    if(request == null) return false;
    Application application = RemoteLoginManager.this.application;
    if(application != null) Application.View.startIndeterminatedProgress();
    AccountSession session = Application.getSession();
    Account account = session.getAccount(addressTo,rmiPort);
    CommunicatorBundle currentBundle = session.getBundle(account);
    final String ipAddress = session.getActiveServerAddress();
    if(currentBundle == null || account == null){
    Thread th = new Thread(new Runnable(){@Override
public void run(){
        RemoteLoginManager.this.application.showMessageDialog(ToolKit.getString("MSG_NOT_LOGIN"),JOptionPane.WARNING_MESSAGE);
        }});
    th.start();
    if(application != null) Application.View.stopIndeterminatedProgress();
    processLogout(account);
    return false;
    }
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    if( requestDispatcher.isConnected() == false ) {
    Thread th = new Thread( new Runnable() {
    @Override
public void run() {
        // wait until the main frame has focus before showing the error
        for(;;){
        if(Application.Frame.isFocused() == true) break;
        try{Thread.sleep(500);}
        catch(Exception e){}
        }
        String msg = ToolKit.getString("MSG_CONNECT_ERROR");
        if (ipAddress != null && ipAddress.trim().length() != 0)
            msg = ToolKit.replace(ToolKit.getString("MSG_SERVER_CONNECT_ERROR"),"SERVER",ipAddress);
        RemoteLoginManager.this.application.showMessageDialog(msg + ToolKit.getString("MSG_DO_LOGOUT"),JOptionPane.ERROR_MESSAGE);
        }});
    th.start();
    if(application != null) Application.View.stopIndeterminatedProgress();
    processLogout(account);
    return false;
    }
    String requestCode = request.getRequestCode();
    // The caller's request is rewritten in place: its value becomes an AuthRequestObject wrapping
    // the account, a copy of the original code and value, and the bundle's VMID.
    GenericRequest newRequest = new RequestObject(
    requestCode, request.getRequestValue() );
    vmid = currentBundle.getVMID();
    AuthRequestObject authReq = new AuthRequestObject(account, newRequest, vmid);
    request.setRequestCode(requestCode);
    request.setRequestValue(authReq);
    request.setVMID(vmid);
    return true;
    }

    /**
     * While isLogin is false, only the codes authenticate and setRoleGroups expect are let
     * through. After that, known error codes are shown on separate threads and refused; any other
     * code, N0000000 included, is accepted. The finally block stops progress on every path.
     */
    public boolean isValidResponse(GenericResponse response, String addressFrom, int rmiPort){
    if(response == null) return false;
    String responseCode = response.getResponseCode();
    if (isLogin == false &&
    !("platform.S0000000".equals(responseCode)) &&
    !("platform.E0000004".equals(responseCode)) &&
    !("platform.E0000003".equals(responseCode)) &&
    !("platform.E0000002".equals(responseCode)) &&
    !("platform.E0000001".equals(responseCode)) &&
    !("platform.S0001026".equals(responseCode)) &&
    !("platform.E0001026".equals(responseCode))) {
    if(RemoteLoginManager.this.application != null)
    Application.View.stopIndeterminatedProgress();
    return false;
    }
    boolean status = true;
    try{
    // The server reports the session as no longer logged in. The flag is cleared at once, and the
    // thread shows a non-modal warning and then runs the local logout.
    if( "platform.S0000101".equals(responseCode) ){
    isLogin = false;
    AccountSession session = Application.getSession();
    final Account account = session.getAccount(addressFrom,rmiPort);
    Thread th = new Thread( new Runnable(){@Override
public void run(){
        JOptionPane pane = new JOptionPane( ToolKit.getString("MSG_NOT_LOGIN"), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION );
        JDialog dialog = pane.createDialog(application,ToolKit.getString("WARNING") );
        dialog.setModal(false);
        dialog.setVisible(true);
        processLogout(account);
        }});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.E0000020".equals(responseCode) ){
    Thread th = new Thread( new Runnable(){@Override
public void run(){application.showMessageDialog( ToolKit.getString("MSG_UNSUPPORT_REQUEST"),JOptionPane.ERROR_MESSAGE);}});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.E0000010".equals(responseCode) ){
    Thread th = new Thread( new Runnable(){@Override
public void run(){application.showMessageDialog( ToolKit.getString("MSG_UNLOADED_CLASS_ERROR"),JOptionPane.ERROR_MESSAGE);}});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.E0000030".equals(responseCode) ){
    Thread th = new Thread( new Runnable(){@Override
public void run(){application.showMessageDialog( ToolKit.getString("MSG_CONNECT_ERROR"),JOptionPane.ERROR_MESSAGE);}});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.X0000100".equals(responseCode) ){
    final Exception e = (Exception)response.getResponseValue();
    Thread th = new Thread( new Runnable(){@Override
public void run(){
        String message = ToolKit.getString("MSG_CONNECT_ERROR");
        Throwable t = e.getCause();
        // Only an OutOfMemoryError cause replaces the generic text, with its class name and
        // message.
        if(t instanceof OutOfMemoryError) message = t.getClass().getName() + " : " + t.getMessage();
        application.showMessageDialog(message,JOptionPane.ERROR_MESSAGE);
        }});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.X0000200".equals(responseCode) ){
    Thread th = new Thread( new Runnable(){@Override
public void run(){application.showMessageDialog( ToolKit.getString("MSG_CONNECT_ERROR"),JOptionPane.ERROR_MESSAGE);}});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.X0000300".equals(responseCode) ){
    Thread th = new Thread( new Runnable(){@Override
public void run(){application.showMessageDialog( ToolKit.getString("MSG_CONNECT_IO_ERROR"),JOptionPane.ERROR_MESSAGE);}});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.X0000400".equals(responseCode) ){
    Thread th = new Thread( new Runnable(){@Override
public void run(){application.showMessageDialog( ToolKit.getString("MSG_UNMARSHAL_EXCEPTION"),JOptionPane.ERROR_MESSAGE);}});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.X0000600".equals(responseCode) ){
    Thread th = new Thread( new Runnable(){@Override
public void run(){application.showMessageDialog( ToolKit.getString("MSG_NOTBOUND_EXCEPTION"),JOptionPane.ERROR_MESSAGE);}});
    th.start();
    status = false;
    }else if( "com.selvinia.framework.N0000000".equals(responseCode) ){
    status = true;
    }
    }finally{
    if(RemoteLoginManager.this.application != null)
    Application.View.stopIndeterminatedProgress();
    }
    return status;
    }

    /**
     * Builds the N0000000 code that authenticate, loadAccounts, processLogin and
     * CommunicationListener each treat as a rejected exchange.
     */
    public GenericResponse getInvalidResponse(){
    return new ResponseObject( "com.selvinia.framework.N0000000" ,null);
    }

    public VMID getVMID() {
    return vmid;
    }
}

protected class LoginAction implements ActionListener {
protected RemoteLoginDialog dialog;

protected LoginAction(RemoteLoginDialog dialog){
    this.dialog = dialog;
    }

@Override
public void actionPerformed(ActionEvent ae) {
    if(ae == null) return;
    String server = dialog.getServer();
    String account = dialog.getAccount();
    String passwd = dialog.getPasswd();
    String domain = dialog.getDomain();
    processLogin(server,account,passwd,domain);
    }

public void processLogin(String server,String account, String passwd) {
    processLogin(server, account, passwd, null);
    }
/**
 * Blank server, account or password fields stop with a warning before any network work. The host
 * is then resolved, a bundle is created for it and the connect-authenticate-roles sequence is
 * handed to the monitor.
 */
protected void processLogin(final String server, final String account, final String passwd, final String domain) {
    if( server == null || server.trim().equals("") ) {
    JOptionPane.showMessageDialog(dialog, ToolKit.getString("MSG_NOSERVER_ENTRY")
                      ,ToolKit.getString("WARNING")
                      ,JOptionPane.WARNING_MESSAGE);
    return;
    }
    if( account == null || account.trim().equals("") ) {
    JOptionPane.showMessageDialog(dialog, ToolKit.getString("MSG_NOUSER_ENTRY")
                      ,ToolKit.getString("WARNING")
                      ,JOptionPane.WARNING_MESSAGE);
    return;
    }
    if( passwd == null || passwd.trim().equals("") ) {
    JOptionPane.showMessageDialog(dialog, ToolKit.getString("MSG_NOPASSWD_ENTRY")
                      ,ToolKit.getString("WARNING")
                      ,JOptionPane.WARNING_MESSAGE);
    return;
    }
    CommunicatorBundle currentBundle = null;
    String actualServer = server;
    try{
    actualServer = getActualHostAddress(server);
    } catch(UnknownHostException e1){
    JOptionPane.showMessageDialog(dialog, ToolKit.getString("MSG_UNKNOWN_HOST")
                      ,ToolKit.getString("WARNING")
                      ,JOptionPane.WARNING_MESSAGE);
    return;
    } catch(NumberFormatException e){
    JOptionPane.showMessageDialog(dialog, ToolKit.getString("MSG_CONNECT_FAILED")
                      ,ToolKit.getString("ERROR")
                      ,JOptionPane.ERROR_MESSAGE);
    return;
    }
    // A colon is present only when getActualHostAddress kept a non-default port, so the port is
    // parsed from its result; otherwise the default port is used.
    if( actualServer.indexOf(":") > 0 ){
    String[] addr = actualServer.split(":");
    final int specifiedPort = Integer.parseInt(addr[1]);
    currentBundle = CommunicatorBundleFactory.createCommunicatorBundle(
        addr[0], specifiedPort, bindName);
    }else{
    currentBundle = CommunicatorBundleFactory.createCommunicatorBundle(
        actualServer, port, bindName);
    }
    final RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    requestDispatcher.setRMIComPort(comPort);
    String msg = ToolKit.getString("CONNECTING_TO");
    msg = ToolKit.replace(msg,"SERVER",server);
    String localHostAddress = HostsLoader.getInstance().getIPAddress();
    // The account carries this machine's IP from HostsLoader and the resolved server address,
    // which the hook later uses to find the account by address and port.
    final Account accountObj =
    new Account(account, passwd, localHostAddress, actualServer, domain, null);
    final CommunicatorBundle bundle = currentBundle;
    final String message = msg;
    // wait for a previous login attempt to release the progress monitor
    while(monitor != null) {
    try {Thread.sleep(500);}catch(InterruptedException e){}
    }
    monitor = new MultipleRequestsProgressBar(dialog, dialog.getTitle());
    monitor.setLocationRelativeTo(application);
    monitor.setCancelEnabled(true);
    ActionListener al = new ActionListener() {
    @Override
public void actionPerformed(ActionEvent ae) {
        monitor.connect(requestDispatcher, message);
        GenericResponse response = monitor.result();
        String responseCode = response.getResponseCode();
        if( "com.selvinia.framework.S0000000".equals(responseCode) ) {
        monitor.disable();
        monitor.halfway();
        AccountSession session = Application.getSession();
        // The session is bound before authenticate so the hooks can find the account and bundle
        // for this address; the listener is still null at this point.
        session.setActiveBundle(accountObj, bundle, null);
        // Short-circuit: roles are fetched only after authentication succeeds. On failure the
        // monitor was already nulled inside those methods, so only the session and connection are
        // undone here.
        if( authenticate(accountObj) && setRoleGroups(accountObj) ) {
        monitor.finish();
        // Keeps the finished monitor visible for one second before releasing it and closing the
        // dialog.
        try{Thread.sleep(1000);}catch(InterruptedException e){}
        monitor = null;
        // Saves the server and domain lists only after a successful login; write failures are
        // ignored.
        try{ dialog.writeServerList(); dialog.writeDomainList(); } catch(IOException e){}
        dialog.dispose();
        }else {
            session.deleteBundle(accountObj);
            session.setActiveAccount(null);
            requestDispatcher.disconnect();
            dialog.clearPasswd();
            }
        }else {
        monitor.finish();
        // No error dialog for the N0000000 code, because the rejecting hook has already shown its
        // own message.
        if( !"com.selvinia.framework.N0000000".equals(responseCode) ) {
            monitor.showErrorMessage(dialog, ToolKit.getString("MSG_CONNECT_FAILED"));
            }
        monitor = null;
        dialog.clearPasswd();
        }
        }
        };
    monitor.start(al);
    }

}

}
