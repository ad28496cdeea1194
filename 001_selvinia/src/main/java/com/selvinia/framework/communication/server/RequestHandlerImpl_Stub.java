/*
 * Client-side proxy for a remote request handler: each of its four methods forwards the call
 * through the RemoteRef inherited from RemoteStub and turns the reply back into a plain return
 * value. A static initializer checks once whether RemoteRef offers invoke(Remote, Method,
 * Object[], long). If it does, calls go through that method with a cached reflective Method; if
 * not, they go through newCall, invoke and done with an index into the operations array, and
 * arguments and results are written and read by hand. All four methods share one exception
 * mapping, so callers only see runtime exceptions or RemoteException subtypes.
 */
package com.selvinia.framework.communication.server;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RemoteListener;
import com.selvinia.framework.communication.RequestHandler;
import com.selvinia.framework.communication.SimpleRequestHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RequestHandlerImpl_Stub
    extends RemoteStub
    implements RequestHandler, SimpleRequestHandler, Remote
{
    /**
     * Signatures for the operation-indexed path, looked up by position: the index passed to
     * newCall picks the entry, so isSSLEnabled is 0 and removeClientListener is 3.
     */
    private static final Operation[] operations = {
	new Operation("boolean isSSLEnabled()"),
	new Operation("com.selvinia.framework.communication.GenericResponse processRequest(com.selvinia.framework.communication.GenericRequest)"),
	new Operation("void registClientListener(com.selvinia.framework.communication.RemoteListener)"),
	new Operation("void removeClientListener(com.selvinia.framework.communication.RemoteListener)")
    };
    
    /**
     * Sent with every operation-indexed call through newCall; the method-based path does not use
     * it.
     */
    private static final long interfaceHash = -6121880264699085454L;
    
    private static final long serialVersionUID = 2;
    
    /**
     * Set by the static initializer, and true only when the method-based invoke exists and all
     * four interface methods were found.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the method-based path, looked up once and read only while
     * useNewInvoke is true, so they may stay null otherwise.
     */
    private static Method $method_isSSLEnabled_0;
    private static Method $method_processRequest_1;
    private static Method $method_registClientListener_2;
    private static Method $method_removeClientListener_3;
    
    /**
     * Lazily filled Class cache: each expression in the static block loads a class only while its
     * field is still null, so a class named twice is resolved once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class simpleRequestHandlerClass;
    static Class genericRequestClass;
    static Class requestHandlerClass;
    static Class remoteListenerClass;
    
    static {
	try
	{
	    // Use the method-based invoke when RemoteRef provides it, otherwise fall back to the operation-based call.
	    (remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] {
		remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")),
		methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")),
		objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")),
		Long.TYPE });
	    // Set before the interface lookups, so if any of the four getMethod calls below throws
	    // NoSuchMethodException, the catch resets it to false and the whole stub uses
	    // operation-indexed calls.
	    useNewInvoke = true;
	    
	    $method_isSSLEnabled_0 = (simpleRequestHandlerClass != null ? simpleRequestHandlerClass : (simpleRequestHandlerClass = classForName("com.selvinia.framework.communication.SimpleRequestHandler"))).getMethod("isSSLEnabled", new Class[0]);
	    
	    $method_processRequest_1 = (simpleRequestHandlerClass != null ? simpleRequestHandlerClass : (simpleRequestHandlerClass = classForName("com.selvinia.framework.communication.SimpleRequestHandler"))).getMethod("processRequest", new Class[] { genericRequestClass != null ? genericRequestClass : (genericRequestClass = classForName("com.selvinia.framework.communication.GenericRequest")) });
	    
	    $method_registClientListener_2 = (requestHandlerClass != null ? requestHandlerClass : (requestHandlerClass = classForName("com.selvinia.framework.communication.RequestHandler"))).getMethod("registClientListener", new Class[] { remoteListenerClass != null ? remoteListenerClass : (remoteListenerClass = classForName("com.selvinia.framework.communication.RemoteListener")) });
	    
	    $method_removeClientListener_3 = (requestHandlerClass != null ? requestHandlerClass : (requestHandlerClass = classForName("com.selvinia.framework.communication.RequestHandler"))).getMethod("removeClientListener", new Class[] { remoteListenerClass != null ? remoteListenerClass : (remoteListenerClass = classForName("com.selvinia.framework.communication.RemoteListener")) });
	}
	catch (NoSuchMethodException localNoSuchMethodException)
	{
	    useNewInvoke = false;
	}
    }
    
    public RequestHandlerImpl_Stub() {}
    
    public RequestHandlerImpl_Stub(RemoteRef paramRemoteRef)
    {
	super(paramRemoteRef);
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so it escapes the static
     * initializer's catch of NoSuchMethodException and fails class initialization instead of
     * selecting the fallback path.
     */
    static Class classForName(String paramString)
    {
	try
	{
	    return Class.forName(paramString);
	}
	catch (ClassNotFoundException localClassNotFoundException)
	{
	    throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
	}
    }
    
    public boolean isSSLEnabled()
        throws RemoteException
    {
	try
	{
	    if (useNewInvoke)
	    {
		// No parameters, so the argument array is null; the result comes back as a Boolean object
		// and is unboxed on the next line.
		Object localObject = ref.invoke(this, $method_isSSLEnabled_0, null, -7308394507142791888L);
		
		return ((Boolean)localObject).booleanValue();
	    }
	    // Operation 0 takes no arguments, so the call is invoked at once and the boolean is read
	    // from the reply stream.
	    RemoteCall localRemoteCall = ref.newCall(this, operations, 0, interfaceHash);
	    ref.invoke(localRemoteCall);
	    try
	    {
		ObjectInput localObjectInput = localRemoteCall.getInputStream();
		
		boolean bool = localObjectInput.readBoolean();
		
		return bool;
	    }
	    catch (IOException localIOException)
	    {
		throw new UnmarshalException("error unmarshalling return", localIOException);
	    }
	    finally
	    {
	    	// Releases the call whether reading the reply succeeded or failed.
	    	ref.done(localRemoteCall);
	    }
	}
	catch (RuntimeException localRuntimeException)
	{
	    // Runtime and remote exceptions pass through unchanged. The order of these catches
	    // matters: MarshalException and UnmarshalException are RemoteExceptions and would
	    // otherwise be wrapped by the last catch.
	    throw localRuntimeException;
	}
	catch (RemoteException localRemoteException)
	{
	    throw localRemoteException;
	}
	catch (Exception localException)
	{
	    // Any other checked exception, which this method does not declare, is wrapped so callers
	    // see only RemoteException.
	    throw new UnexpectedException("undeclared checked exception", localException);
	}
    }
    
    public GenericResponse processRequest(GenericRequest paramGenericRequest)
        throws RemoteException
    {
	try
	{
	    if (useNewInvoke)
	    {
		// The request travels as the single element of the argument array. A reply of another type
		// than GenericResponse throws ClassCastException, which passes through as a
		// RuntimeException.
		Object localObject = ref.invoke(this, $method_processRequest_1, new Object[] { paramGenericRequest }, 6748503912939689407L);
		
		return (GenericResponse)localObject;
	    }
	    RemoteCall localRemoteCall = ref.newCall(this, operations, 1, interfaceHash);
	    try
	    {
		// The argument must be written before ref.invoke sends the call; a write failure becomes
		// MarshalException and invoke is not reached.
		ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
		
		localObjectOutput.writeObject(paramGenericRequest);
	    }
	    catch (IOException localIOException1)
	    {
		throw new MarshalException("error marshalling arguments", localIOException1);
	    }
	    ref.invoke(localRemoteCall);
	    try
	    {
		ObjectInput localObjectInput = localRemoteCall.getInputStream();
		
		GenericResponse localGenericResponse = (GenericResponse)localObjectInput.readObject();
		
		return localGenericResponse;
	    }
	    catch (IOException localIOException2)
	    {
		throw new UnmarshalException("error unmarshalling return", localIOException2);
	    }
	    catch (ClassNotFoundException localClassNotFoundException)
	    {
		// A reply class that cannot be found on this side surfaces as UnmarshalException, the same
		// as a stream error.
		throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
	    }
	    finally
	    {
	    	ref.done(localRemoteCall);
	    }
	}
	catch (RuntimeException localRuntimeException)
	{
	    throw localRuntimeException;
	}
	catch (RemoteException localRemoteException)
	{
	    throw localRemoteException;
	}
	catch (Exception localException)
	{
	    throw new UnexpectedException("undeclared checked exception", localException);
	}
    }
    
    public void registClientListener(RemoteListener paramRemoteListener)
        throws RemoteException
    {
	try
	{
	    if (useNewInvoke)
	    {
		// The method is void, so the object returned by invoke is ignored.
		ref.invoke(this, $method_registClientListener_2, new Object[] { paramRemoteListener }, 8883224932285635004L);
	    }
	    else
	    {
		RemoteCall localRemoteCall = ref.newCall(this, operations, 2, interfaceHash);
		try
		{
		    ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
		    
		    localObjectOutput.writeObject(paramRemoteListener);
		}
		catch (IOException localIOException)
		{
		    throw new MarshalException("error marshalling arguments", localIOException);
		}
		// There is no reply value to read, so the call is released right after it is invoked.
		ref.invoke(localRemoteCall);
		ref.done(localRemoteCall);
	    }
	}
	catch (RuntimeException localRuntimeException)
	{
	    throw localRuntimeException;
	}
	catch (RemoteException localRemoteException)
	{
	    throw localRemoteException;
	}
	catch (Exception localException)
	{
	    throw new UnexpectedException("undeclared checked exception", localException);
	}
    }
    
    public void removeClientListener(RemoteListener paramRemoteListener)
        throws RemoteException
    {
	try
	{
	    if (useNewInvoke)
	    {
		ref.invoke(this, $method_removeClientListener_3, new Object[] { paramRemoteListener }, 4551791813153527404L);
	    }
	    else
	    {
		// Same sequence as registClientListener, with operation index 3.
		RemoteCall localRemoteCall = ref.newCall(this, operations, 3, interfaceHash);
		try
		{
		    ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
		    
		    localObjectOutput.writeObject(paramRemoteListener);
		}
		catch (IOException localIOException)
		{
		    throw new MarshalException("error marshalling arguments", localIOException);
		}
		ref.invoke(localRemoteCall);
		ref.done(localRemoteCall);
	    }
	}
	catch (RuntimeException localRuntimeException)
	{
	    throw localRuntimeException;
	}
	catch (RemoteException localRemoteException)
	{
	    throw localRemoteException;
	}
	catch (Exception localException)
	{
	    throw new UnexpectedException("undeclared checked exception", localException);
	}
    }
}
