/*
 * Server-side RMI skeleton for RequestHandlerImpl: dispatch receives an incoming call, works out
 * which of four remote methods it names, reads any argument from the call's input stream, invokes
 * that method on the target object and writes the return value to the result stream. A call names
 * its method either by a non-negative operation number, checked against interfaceHash, or by a
 * negative number together with a per-method hash. Exceptions thrown by the invoked method are not
 * caught here; they leave dispatch and go to the RMI runtime.
 */
package com.selvinia.framework.communication.server;

/**
* com.selvinia.framework.communication.server.RequestHandlerImpl_Skel
*/
public final class RequestHandlerImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * Array order fixes the operation numbers: indexes 0 to 3 match the switch cases in dispatch,
     * so reordering the entries would route calls to the wrong method.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("boolean isSSLEnabled()"),
	new java.rmi.server.Operation("com.selvinia.framework.communication.GenericResponse processRequest(com.selvinia.framework.communication.GenericRequest)"),
	new java.rmi.server.Operation("void registClientListener(com.selvinia.framework.communication.RemoteListener)"),
	new java.rmi.server.Operation("void removeClientListener(com.selvinia.framework.communication.RemoteListener)")
    };
    
    private static final long interfaceHash = -6121880264699085454L;
    
    public java.rmi.server.Operation[] getOperations() {
	// A copy is returned so callers cannot alter the shared static array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
	    throws java.lang.Exception
    {
	// A negative opnum means the caller identified the method by hash; each known hash maps to one
	// case, and any other value fails as an invalid method hash. Otherwise the opnum is accepted
	// only if the caller's hash equals interfaceHash.
	if (opnum < 0) {
	    if (hash == -7308394507142791888L) {
		opnum = 0;
	    } else if (hash == 6748503912939689407L) {
		opnum = 1;
	    } else if (hash == 8883224932285635004L) {
		opnum = 2;
	    } else if (hash == 4551791813153527404L) {
		opnum = 3;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The target is cast to RequestHandlerImpl, so this skeleton serves only objects of that
	// class.
	com.selvinia.framework.communication.server.RequestHandlerImpl server = (com.selvinia.framework.communication.server.RequestHandlerImpl) obj;
	switch (opnum) {
	case 0: // isSSLEnabled()
	    {
		// isSSLEnabled takes no arguments, so the input stream is released at once, before the
		// call.
		theCall.releaseInputStream();
		boolean ret = server.isSSLEnabled();
		try {
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeBoolean(ret);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling return", ex);
		}
		break;
	    }
	    
	case 1: // processRequest(GenericRequest)
	    {
		com.selvinia.framework.communication.GenericRequest $param_GenericRequest_1;
		// The argument is read, and the input stream is released in finally before the server
		// method runs, whether or not reading failed; read errors and unknown classes both surface
		// as UnmarshalException.
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_GenericRequest_1 = (com.selvinia.framework.communication.GenericRequest) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		com.selvinia.framework.communication.GenericResponse ret = server.processRequest($param_GenericRequest_1);
		try {
		    // getResultStream(true) marks a normal return; the response object is then serialized
		    // back to the caller.
		    java.io.ObjectOutput out = theCall.getResultStream(true);
		    out.writeObject(ret);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling return", ex);
		}
		break;
	    }
	    
	case 2: // registClientListener(RemoteListener)
	    {
		com.selvinia.framework.communication.RemoteListener $param_RemoteListener_1;
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_RemoteListener_1 = (com.selvinia.framework.communication.RemoteListener) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		server.registClientListener($param_RemoteListener_1);
		try {
		    // The void method still requests a result stream, so the caller receives a
		    // normal-return reply that carries no value.
		    theCall.getResultStream(true);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling return", ex);
		}
		break;
	    }
	    
	case 3: // removeClientListener(RemoteListener)
	    {
		com.selvinia.framework.communication.RemoteListener $param_RemoteListener_1;
		try {
		    java.io.ObjectInput in = theCall.getInputStream();
		    $param_RemoteListener_1 = (com.selvinia.framework.communication.RemoteListener) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    theCall.releaseInputStream();
		}
		server.removeClientListener($param_RemoteListener_1);
		try {
		    theCall.getResultStream(true);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling return", ex);
		}
		break;
	    }
	    
	default:
	    // Reached only by a non-negative opnum above 3 that came with a matching interface hash.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
	
    }
    
}
