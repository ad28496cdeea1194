/*
 * Server-side remote object that answers request calls and registers itself in an RMI registry. It
 * is exported on jrmpPort, with SSL socket factories in the second constructor. start binds it
 * under a service name at localHostAddress:port, first starting a registry on that port when none
 * answers. processRequest runs a fixed pipeline: the request hook may reject the call,
 * RoutineFinder produces the response, the communication hooks see the pair, and the response hook
 * may replace the result. stop, or the shutdown hook that start installs, unbinds the name and
 * unexports the object.
 */
package com.selvinia.framework.communication.server;

import com.selvinia.framework.communication.CommunicationHook;
import com.selvinia.framework.communication.CommunicationService;
import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestHook;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.ResponseHook;
import com.selvinia.framework.communication.SimpleRequestHandler;
import com.selvinia.framework.communication.share.SSLClientSocketFactory;
import com.selvinia.framework.communication.share.SSLServerSocketFactory;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.logging.Level;

class SimpleRequestHandlerImpl
  extends UnicastRemoteObject
  implements SimpleRequestHandler, CommunicationService
{
  private String localHostName = null;
  private String localHostAddress = null;
  /**
   * Defaults to the registry's standard port, but both constructors overwrite it with the port
   * they are given.
   */
  private int port = Registry.REGISTRY_PORT;
  private boolean sslEnabled = false;
  private String serviceName;
  private Thread shutdownHook;
  private RequestHook requestHook;
  private ResponseHook responseHook;
  /**
   * Guarded by its own monitor, because hooks can be added while requests are being processed.
   */
  private ArrayList communicationHooks = new ArrayList();
  
  SimpleRequestHandlerImpl(String localHostAddress, int port, int jrmpPort)
    throws RemoteException
  {
    // Exports this object on jrmpPort for incoming calls; the registry port is kept separately in
    // port.
    super(jrmpPort);
    this.localHostAddress = localHostAddress;
    this.port = port;
    this.requestHook = null;
    this.responseHook = null;
    FCLogger.debug.info("Instantiating ManagerRemoteRequestHandler");
  }
  
  SimpleRequestHandlerImpl(String localHostAddress, int port, int jrmpPort, SSLClientSocketFactory csf, SSLServerSocketFactory ssf)
    throws RemoteException
  {
    // Exporting with the SSL factories goes together with sslEnabled, which isSSLEnabled reports
    // to clients.
    super(jrmpPort, csf, ssf);
    this.localHostAddress = localHostAddress;
    this.port = port;
    this.sslEnabled = true;
    this.requestHook = null;
    FCLogger.debug.info("Instantiating ManagerRemoteRequestHandler");
  }
  
  public void start()
    throws RemoteException, MalformedURLException
  {
    start("com.selvinia.framework.netskate");
  }
  
  public void start(String serviceName)
    throws RemoteException, MalformedURLException
  {
    // Binding happens before the shutdown hook is added, so a bind failure throws without leaving
    // a hook behind.
    bind(serviceName);
    
    // Unregister from the registry when the JVM goes down
    this.shutdownHook = new Thread()
    {
      public void run()
      {
        FCLogger.debug.info("Since Server was downed, executes unbind.");
        SimpleRequestHandlerImpl.this.unbind();
      }
    };
    Runtime.getRuntime().addShutdownHook(this.shutdownHook);
  }
  
  private void bind(String serviceName)
    throws RemoteException, MalformedURLException
  {
    // The registry must exist before rebind, and rebind replaces any object already bound under
    // that name.
    runRMIRegistry();
    // Stored before binding so unbind can later find this service's entries.
    this.serviceName = serviceName;
    Naming.rebind("rmi://" + this.localHostAddress + ":" + this.port + "/" + serviceName, this);
    FCLogger.debug.fine(serviceName + " is successfully registered with remiregistry.");
  }
  
  private void runRMIRegistry()
  {
    try
    {
      // Any failure to list the registry at this address and port is taken to mean that no
      // registry is running.
      Naming.list("rmi://" + this.localHostAddress + ":" + this.port + "/" + "com.selvinia.framework.netskate");
      FCLogger.debug.info("RMI Registry is already running");
    }
    catch (Exception notRunning)
    {
      FCLogger.debug.info("Starting RMI Registry");
      try
      {
        // Starts the registry inside this JVM. A failure is only logged, and the rebind that
        // follows then reports the problem.
        LocateRegistry.createRegistry(this.port);
        FCLogger.debug.info("Successfully started rmiregistry on port " + this.port);
      }
      catch (Exception e)
      {
        String msg = "Could not start rmiregistry on port " + this.port;
        FCLogger.debug.warning(msg);
        FCLogger.debug.log(Level.WARNING, msg, e);
      }
    }
  }
  
  final void unbind()
  {
    try
    {
      String[] rmiServiceNames = Naming.list("rmi://" + this.localHostAddress + ":" + this.port + "/" + "com.selvinia.framework.netskate");
      // only this service's name: other services of the registry stay bound
      for (int i = 0; i < rmiServiceNames.length; i++) {
        if (rmiServiceNames[i].endsWith("/" + this.serviceName)) {
          Naming.unbind(rmiServiceNames[i]);
        }
      }
      // A second pass through the registry on the local host, whose list holds bare names compared
      // exactly; a name already removed above is simply not listed again.
      Registry registry = LocateRegistry.getRegistry(this.port);
      String[] regsServiceNames = registry.list();
      for (int i = 0; i < regsServiceNames.length; i++) {
        if (regsServiceNames[i].equals(this.serviceName)) {
          registry.unbind(regsServiceNames[i]);
        }
      }
      // A forced unexport stops this object from accepting calls even while some are in progress.
      // An exception in any earlier step skips it.
      unexportObject(this, true);
    }
    catch (Exception e)
    {
      String msg = "Could not unregister from rmiregistry";
      FCLogger.debug.fine(msg);
      FCLogger.exception.log(Level.WARNING, msg, e);
    }
  }
  
  public GenericResponse processRequest(GenericRequest request)
    throws RemoteException
  {
    // A null request gets a null response and reaches no hook.
    if (request == null) {
      return null;
    }
    // Requests must be RequestObject instances; any other GenericRequest fails with
    // ClassCastException.
    RequestObject requestObject = (RequestObject)request;
    FCLogger.debug.info("Process Request called at Manager with : code - " + requestObject.getRequestCode());
    // the communication hooks see the request value as it was sent, before the request hook
    Object sentValue = request.getRequestValue();
    // A rejected request returns the hook's invalid response at once, so neither a routine nor the
    // communication hooks run.
    if ((this.requestHook != null) && (!this.requestHook.isValidRequest(request, this.localHostAddress, this.port)))
    {
      FCLogger.debug.info("The Request was hooked, and an invalid Response was returned ");
      return this.requestHook.getInvalidResponse();
    }
    GenericResponse response = RoutineFinder.getInstance().delegateRequest(requestObject);
    // Puts back the value captured earlier, undoing any change made by the request hook or the
    // routine.
    request.setRequestValue(sentValue);
    CommunicationHook[] hooks;
    synchronized (this.communicationHooks)
    {
      // The snapshot is taken under the lock; the hooks then run outside it, in the order they
      // were added.
      hooks = (CommunicationHook[])this.communicationHooks.toArray(new CommunicationHook[this.communicationHooks.size()]);
    }
    for (int i = 0; i < hooks.length; i++) {
      hooks[i].doHookProcess(request, response);
    }
    // The response hook sees the response after the communication hooks have run, and its invalid
    // response is what the caller receives.
    if ((this.responseHook != null) && (!this.responseHook.isValidResponse(response, this.localHostAddress, this.port)))
    {
      FCLogger.debug.info("The Response was hooked, and an invalid Response was returned ");
      response = this.responseHook.getInvalidResponse();
    }
    return response;
  }
  
  public boolean isSSLEnabled()
    throws RemoteException
  {
    return this.sslEnabled;
  }
  
  public void stop()
  {
    unbind();
    // Removing the hook keeps the JVM from unbinding a second time at exit; the hook is null when
    // start never ran.
    if (this.shutdownHook != null) {
      Runtime.getRuntime().removeShutdownHook(this.shutdownHook);
    }
  }
  
  public final void setRequestHook(RequestHook hook)
  {
    // A null hook turns the request check off.
    this.requestHook = hook;
  }
  
  public final void setResponseHook(ResponseHook responseHook)
  {
    this.responseHook = responseHook;
  }
  
  public final void addCommunicationHook(CommunicationHook hook)
  {
    synchronized (this.communicationHooks)
    {
      // Duplicates are kept, so a hook added twice runs twice per request.
      this.communicationHooks.add(hook);
    }
  }
}
