/*
 * Routes each request to the routine registered for its request code and returns that routine's
 * response. It asks the RoutineList singleton for the class name behind a code and instantiates
 * the class once through loadRoutine. Two caches are kept, class name to routine instance and
 * request code to routine, so later requests skip both the lookup and the loading. Load failures
 * and unknown codes are not thrown; they are answered with an error ResponseObject that carries
 * the cause.
 */
package com.selvinia.framework.communication.server;

import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.exception.UnSupportedRequest;

import java.util.HashMap;
import java.util.logging.Level;

public class RoutineFinder
{
  /**
   * Created on the first getInstance call and kept for the life of the class.
   */
  private static RoutineFinder finder = null;
  private RoutineList routineList = null;
  /**
   * Maps the request code, as received and untrimmed, to its routine; only delegateRequest fills
   * it.
   */
  private HashMap routineMap = null;
  /**
   * Maps class name to routine instance; getRoutine and delegateRequest share it through
   * loadRoutine.
   */
  private HashMap routineInstances = new HashMap();
  
  private RoutineFinder()
  {
    // Building the finder also builds the RoutineList, which scans the handler jars at that point.
    this.routineList = RoutineList.getInstance();
    this.routineMap = new HashMap();
    FCLogger.debug.fine("Instantiating RoutineFinder");
  }
  
  public static RoutineFinder getInstance()
  {
    if (finder == null) {
      finder = new RoutineFinder();
    }
    return finder;
  }
  
  /**
   * Returns the routine of the given class, the same instance that answers its request codes.
   */
  public GenericRequestRoutine getRoutine(String className)
    throws ClassNotFoundException
  {
    try
    {
      // The two reflection failures are rewrapped as ClassNotFoundException with the original as
      // cause, so callers handle one checked type.
      return loadRoutine(className);
    }
    catch (InstantiationException e)
    {
      throw new ClassNotFoundException(className, e);
    }
    catch (IllegalAccessException e)
    {
      throw new ClassNotFoundException(className, e);
    }
  }
  
  /**
   * Routines are instantiated once per class and shared by all the request codes they answer.
   */
  private synchronized GenericRequestRoutine loadRoutine(String className)
    throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    GenericRequestRoutine routine = (GenericRequestRoutine)this.routineInstances.get(className);
    if (routine == null)
    {
      // Uses the public no-argument constructor. A class that is not a GenericRequestRoutine fails
      // with ClassCastException before anything is cached.
      routine = (GenericRequestRoutine)Class.forName(className).newInstance();
      this.routineInstances.put(className, routine);
    }
    return routine;
  }
  
  public GenericResponse delegateRequest(RequestObject request)
  {
    String requestCode = request.getRequestCode();
    FCLogger.debug.info("Searching for Manager routines with request code - " + requestCode);
    // Routines already instantiated are reused from the cache
    if (this.routineMap.containsKey(requestCode))
    {
      GenericRequestRoutine routine = (GenericRequestRoutine)this.routineMap.get(requestCode);
      FCLogger.debug.info("Obtained reference for existing class - " + this.routineList.getClassName(requestCode));
      
      // A runtime exception thrown by the routine is not caught here and reaches the caller.
      GenericResponse response = routine.processRequest(request);
      
      StringBuffer logMsg = new StringBuffer();
      logMsg.append("Manager responded for request code - ");
      logMsg.append(requestCode);
      logMsg.append(", with Response code - ");
      logMsg.append(response.getResponseCode());
      
      
      FCLogger.debug.info(logMsg.toString());
      return response;
    }
    // The code is not cached yet, but it is known when RoutineList maps it (looked up trimmed
    // there). Example: codes A and B both name class C. A loads C and caches it under A; B then
    // finds C in routineInstances, so both codes share one instance.
    if (this.routineList.containsKey(requestCode)) {
      try
      {
        GenericRequestRoutine routine = loadRoutine(this.routineList.getClassName(requestCode));
        FCLogger.debug.info("Successfully loaded class - " + this.routineList.getClassName(requestCode));
        // The code is cached only after a successful load, so a class that fails to load is
        // retried on every request.
        this.routineMap.put(requestCode, routine);
        
        GenericResponse response = routine.processRequest(request);
        
        FCLogger.debug.info("ServerCommunicator responded for code - " + requestCode + ", with code - " + response.getResponseCode() + ", and Response - " + response.getResponseValue());
        
        return response;
      }
      catch (InstantiationException e)
      {
        // E0000010 marks a routine that could not be loaded; all three catches answer the same way
        // and differ only in the cause they carry.
        FCLogger.debug.warning("Exception occured while loading Server routine for code - " + requestCode);
        FCLogger.exception.log(Level.WARNING, "Exception occured while loading Server routine for code - " + requestCode, e);
        FCLogger.debug.info("ServerCommunicator responded for code - " + requestCode + ", with code - " + "com.selvinia.framework.E0000010");
        
        return new ResponseObject("com.selvinia.framework.E0000010", e);
      }
      catch (IllegalAccessException e)
      {
        FCLogger.debug.warning("Exception occured while loading Server routine for code - " + requestCode);
        FCLogger.exception.log(Level.WARNING, "Exception occured while loading Server routine for code - " + requestCode, e);
        
        FCLogger.debug.info("ServerCommunicator responded for code - " + requestCode + ", with code - " + "com.selvinia.framework.E0000010");
        
        return new ResponseObject("com.selvinia.framework.E0000010", e);
      }
      catch (ClassNotFoundException e)
      {
        FCLogger.debug.warning("Exception occured while loading Server routine for code - " + requestCode);
        FCLogger.exception.log(Level.WARNING, "Exception occured while loading Server routine for code - " + requestCode, e);
        
        FCLogger.debug.info("ServerCommunicator responded for code - " + requestCode + ", with code - " + "com.selvinia.framework.E0000010");
        
        return new ResponseObject("com.selvinia.framework.E0000010", e);
      }
    }
    // Neither the cache nor RoutineList knows the code, so the answer is E0000020 with an
    // UnSupportedRequest cause instead of an exception.
    FCLogger.debug.warning("Not Found request code in routineMap. code: " + request.getRequestCode());
    return new ResponseObject("com.selvinia.framework.E0000020", new UnSupportedRequest("Not Found request code in routineMap. code: " + request.getRequestCode()));
  }
}
