/*
 * Server-side RMI skeleton for ClientListener. It checks the operation number and hash sent with a
 * remote call, then unmarshals the single GenericResponse argument. It then invokes fireAction on
 * the target and writes back an empty void result. Operation 0 is the only one.
 */
package com.selvinia.framework.communication.client;

public final class ClientListener_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void fireAction(com.selvinia.framework.communication.GenericResponse)")
    };
    
    private static final long interfaceHash = 3233428545294344628L;
    
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller named the method by its method hash instead of an index;
	// the one accepted hash maps to operation 0. A non-negative opnum must come with the matching
	// interface hash.
	if (opnum < 0) {
	    if (hash == -8251331917362142807L) {
		opnum = 0;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");

	}
	com.selvinia.framework.communication.client.ClientListener server = (com.selvinia.framework.communication.client.ClientListener)obj;
	switch (opnum) {
	case 0:
	    {
		com.selvinia.framework.communication.GenericResponse $param_GenericResponse_1;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_GenericResponse_1 = (com.selvinia.framework.communication.GenericResponse)in.readObject();
		}
		catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		}
		catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		}
		finally {
		    // Releasing the input stream in finally frees the call even when reading the argument
		    // fails.
		    call.releaseInputStream();
		}
		server.fireAction($param_GenericResponse_1);
		try {
		    // Passing true marks a normal return; no value follows because fireAction is void.
		    call.getResultStream(true);
		}
		catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
