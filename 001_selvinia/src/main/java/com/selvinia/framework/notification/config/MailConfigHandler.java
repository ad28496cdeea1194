/*
 * Serves mail config read and write requests by passing them to MailInformerManager and wrapping
 * the outcome in a ResponseObject. processRequest branches on the request code. Each branch
 * rejects a null request value, then turns a null or false manager result, or an IOException, into
 * the matching error code. Any other code gets a fixed unsupported code with an UnSupportedRequest
 * as the value.
 */
package com.selvinia.framework.notification.config;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.exception.UnSupportedRequest;
import com.selvinia.framework.notification.FNLogger;
import com.selvinia.framework.notification.MailInformerManager;

import java.io.IOException;
import java.util.logging.Level;

public class MailConfigHandler
     implements GenericRequestRoutine {
  /**
   * Fetched once in the constructor and used by every call to processRequest.
   */
  private MailInformerManager manager;


  public MailConfigHandler() {
    manager = MailInformerManager.getInstance();
  }


  public GenericResponse processRequest(GenericRequest request) {
    String requestCode = request.getRequestCode();

    // The constant is on the left of equals, so a null request code does not throw and falls
    // through to the unsupported branch.
    if (NotificationCodeConstants.RQ_MAIL_READCONF.equals(requestCode)) {
       
    	// The request value must be a String or null; any other type fails this cast with
    	// ClassCastException.
    	String configID = (String)request.getRequestValue();
    	if (configID == null) {
    	FNLogger.debug.warning("key name is null, so cannot read.");
    	return new ResponseObject(NotificationCodeConstants.RS_MAIL_READCONF_ERROR, null);
      }
    	
      MailConfigValue outValue = null;
      String returnCode = null;

      try
      {
         outValue = manager.readConfig(configID);
      } 
      catch (IOException e) 
      {
         returnCode = NotificationCodeConstants.RS_MAIL_READCONF_ERROR;
         FNLogger.exception.log(Level.WARNING, "While reading config file.", e);
         FNLogger.debug.warning("While config file is reading, IOException is thrown.");
         // On IOException the response value is the exception itself rather than a config, so
         // callers must check the code before casting the value.
         return new ResponseObject(returnCode, e);
      }
      // A null result from the manager means failure without an exception and gets the same error
      // code, with a null value.
      if (outValue == null) 
      {
         FNLogger.debug.warning("Failed to read mail config file.");
         returnCode = NotificationCodeConstants.RS_MAIL_READCONF_ERROR;
      } 
      else 
      {
         FNLogger.debug.info("Success to read mail config file.");
         returnCode = NotificationCodeConstants.RS_MAIL_READCONF_SUCCESS;
      }
      return new ResponseObject(returnCode, outValue);

    } 
    else if (NotificationCodeConstants.RQ_MAIL_WRITECONF.equals(requestCode)) {
       MailConfigValue inValue = (MailConfigValue)request.getRequestValue();
       if (inValue == null) 
       {
          FNLogger.debug.warning("request value for writting is null, so returns error code.");
          return new ResponseObject(NotificationCodeConstants.RS_MAIL_WRITECONF_ERROR, null);
        }

       String returnCode = null;
       try 
       {
          if (!manager.writeConfig(inValue)) 
          {
             returnCode = NotificationCodeConstants.RS_MAIL_WRITECONF_ERROR;
          } 
          else 
          {
             returnCode = NotificationCodeConstants.RS_MAIL_WRITECONF_SUCCESS;
          }
      } 
      catch (IOException e) 
      {
         returnCode = NotificationCodeConstants.RS_MAIL_WRITECONF_ERROR;
         FNLogger.exception.log(Level.WARNING, "While writting config file.", e);
         FNLogger.debug.warning("While config file is writting, IOException is thrown.");
         return new ResponseObject(returnCode, e);
      }

      // Write responses carry no value on success or on a false result; only the IOException path
      // returns one.
      return new ResponseObject(returnCode, null);
    } 
    else {
      String returnCode = "com.selvinia.framework.E0000020";
      FNLogger.debug.warning("Request is not supported. request code: " + requestCode);

      return new ResponseObject(returnCode, 
                                new UnSupportedRequest("This function is not supported."));
    }

  }
}
