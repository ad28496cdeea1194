/*
 * Serves account administration requests for the platform server through one entry point that
 * dispatches on the request code. Each branch answers with a ResponseObject whose code has the
 * leading Q swapped for S on success or E on failure. The password change, list and delete
 * branches read the account Properties through an AccountVerifier.AccountPersister, using the
 * verifier's latest loaded path when it has one. The two branches that modify accounts save the
 * properties and then make the verifier reload them, so its accounts match what was written. The
 * domain and role lists come from the LMTReaderWriter and RolePrivilegeReaderWriter singletons
 * instead, and a private helper decides whether a delete may proceed.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.Role;
import com.selvinia.framework.utils.MDEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

/**
 * AccountManageHandlerは 
 * GenericRequestRoutineを実装し
 * アカウント管理に関するGenericRequestを受け付ける。
 * 
 */
public class AccountManageHandler implements GenericRequestRoutine{

	/**
	 * 
	 * GenericRequestを受け付ける。
	 * アカウント管理に関する場合は
	 * アカウント情報に関する処理を行う
	 * 
	 * @param receivedRequest リクエスト、
	 * @return GenericResponse 該当するレスポンス
	 */
	public synchronized GenericResponse processRequest(GenericRequest receivedRequest){
		// Because the method is synchronized, two requests on the same handler cannot interleave
		// their load, modify and save steps. A code matching no branch leaves response null, and
		// that null is what the caller receives.
		String requestCode = receivedRequest.getRequestCode();
		GenericResponse response = null;

		// Password change: the request value must be an Account. Its password is encoded and
		// written, together with its three dates, into the stored entry under the same key.
		if("platform.Q0000200".equals(requestCode)){
			ServerBase.event.info("PasswdChange Request was accepted.");
			ServerBase.debug.fine("PasswdChange Request was accepted.");
			AccountVerifier verifier = AccountVerifier.getInstance();
			// The persister is an inner class, so it is created from the verifier singleton. A
			// null latest path selects the no-argument load and reload, and that same null is
			// passed to save.
			AccountVerifier.AccountPersister persister = verifier.new AccountPersister();
            Properties prop = null;
            String latestLoadedPath = verifier.getLatestLoadedPath();
			// Any exception from loading, casting, encoding or saving is caught below and returned
			// inside an E0000200 response, so this branch always yields a response object.
			try{
	            if(latestLoadedPath==null){
	                prop = persister.load();
	            }else{
	                prop = persister.load(latestLoadedPath);
	            }
	            
                Account account = (Account)receivedRequest.getRequestValue();
                String key = account.getKey();
                long addDate = account.getAddDate();
                long updateDate = account.getUpdateDate();
                long pwUpdateDate = account.getPwUpdateDate();
                // Only the MDEncoder output is written to the properties, never the password value
                // exactly as the request carried it.
                String newPasswd = MDEncoder.encode(account.getPasswd());
                
                String val = prop.getProperty(key);
                Account newAcnt = Account.deserialize(val);
                // If the stored text does not deserialize, the request's own Account becomes the
                // entry. Otherwise only the password and the three dates of the stored account are
                // replaced, and its other fields are kept.
                if(newAcnt==null){ newAcnt = account; }
                newAcnt.setPasswd(newPasswd);
                newAcnt.setAddDate(addDate);
                newAcnt.setUpdateDate(updateDate);
                newAcnt.setPwUpdateDate(pwUpdateDate);
                prop.setProperty(key, newAcnt.serialize());
                
                // Saving must come before the reload, because the verifier re-reads the stored
                // accounts. Reversing the two steps would leave it holding the old password.
                persister.save(prop, latestLoadedPath);
                if(latestLoadedPath==null){
                    verifier.loadAccounts();
                }else{
                    verifier.loadAccounts(latestLoadedPath);
                }
                response = new ResponseObject("platform.S0000200", null);
                ServerBase.event.info("Password of " + account.getKey() + " was changed successfully." + " AddDate:" + addDate + ", UpdateDate:" + updateDate + ", PassWordUpDate:" + pwUpdateDate);
                ServerBase.debug.fine("Password of " + account.getKey() + " was changed successfully." + " AddDate:" + addDate + ", UpdateDate:" + updateDate + ", PassWordUpDate:" + pwUpdateDate);
	        }catch(Exception e){ 
                // The debug log gets only the message, while the exception log receives the
                // throwable itself for its stack trace.
                ServerBase.debug.info("Password could not be changed because of " + e.getMessage());
                ServerBase.exception.log(Level.WARNING, "Password could not be changed because of " + e.getLocalizedMessage(), e);
                response = new ResponseObject("platform.E0000200", e);
            }			
		}else if("platform.Q0000110".equals(requestCode)){
            ServerBase.event.info("All Accounts loading Request was accepted.");
            ServerBase.debug.fine("All Accounts loading Request was accepted.");
            AccountVerifier verifier = AccountVerifier.getInstance();
            AccountVerifier.AccountPersister persister = verifier.new AccountPersister();
	        Properties prop = null;
	        String latestLoadedPath = verifier.getLatestLoadedPath();
			try{	
			    if(latestLoadedPath==null){
			        prop = persister.load();
			    }else{
			        prop = persister.load(latestLoadedPath);
			    }
	            
	            ArrayList<Account> accountList = new ArrayList<Account>();
	            Account parsed;
	            // Properties iterates its keys in no defined order, so the returned array does not
	            // follow the file's order.
	            Iterator<Object> iter = prop.keySet().iterator();
	            int count = 0;
	            while(iter.hasNext()){
	                String key = (String)iter.next();
	                parsed = Account.deserialize(prop.getProperty(key));
	                if(parsed == null){
	                    ServerBase.debug.warning("Invalid account found: " + prop.getProperty(key));
	                }else{
	                    accountList.add(parsed);
	                }
	                count ++;
	            }
                // When no valid account is found, including a file holding only invalid entries,
                // the answer is E0000110 with a null value rather than S0000110 with an empty
                // array.
                if(accountList.isEmpty()){
                    response = new ResponseObject("platform.E0000110", null);
                }else{
                    response = new ResponseObject("platform.S0000110", accountList.toArray(new Account[accountList.size()]));
                }
                ServerBase.event.info("All accounts were loaded and returned.");
                ServerBase.debug.fine("All accounts were loaded and returned.");
	        }catch(Exception e){ 
                ServerBase.debug.info("Accounts could not be loaded: " + e.getMessage());
                ServerBase.exception.log(Level.WARNING, "Accounts could not be loaded:  " + e.getLocalizedMessage(), e);
                response = new ResponseObject("platform.E0000110", e);
            }           
		}else if("platform.Q0000120".equals(requestCode)){	
            ServerBase.event.info("Account Delete Request was accepted.");
            ServerBase.debug.fine("Account Delete Request was accepted.");
            AccountVerifier verifier = AccountVerifier.getInstance();
            AccountVerifier.AccountPersister persister = verifier.new AccountPersister();
            Properties prop = null;
            String latestLoadedPath = verifier.getLatestLoadedPath();
			try{
	            if(latestLoadedPath==null){
	                prop = persister.load();
	            }else{
	                prop = persister.load(latestLoadedPath);
	            }
			    Account account = (Account)receivedRequest.getRequestValue();	
	            
	            ArrayList<Account> accountList = new ArrayList<Account>();
	            Account parsed;
	            Iterator<Object> iter = prop.keySet().iterator();
	            int count = 0;
	            while(iter.hasNext()){
	                String key = (String)iter.next();
	                parsed = Account.deserialize(prop.getProperty(key));
	                if(parsed == null){
	                    ServerBase.debug.warning("Invalid account found: " + prop.getProperty(key));
	                }else{
	                    accountList.add(parsed);
	                }
	                count ++;
	            }
	            // With no valid stored accounts the branch answers E0000120 and leaves the file
	            // untouched.
	            if(accountList.isEmpty()){
	                response = new ResponseObject("platform.E0000120", null);
	                ServerBase.debug.info("Account could not be deleted because Accounts are not existing.");
	            }else{
	                Account accounts[] = accountList.toArray(new Account[accountList.size()]);
	                // The check uses the stored accounts but the super-user flag of the request's
	                // Account. For example, with stored super users A and B, deleting A passes
	                // because B remains; if A is the only super user it fails with E0000120, and
	                // nothing is saved or reloaded.
	                if(isThereOtherSuperUser(account, accounts)){
	                    String key = account.getKey();
	                    // Properties.remove on a key that is not present changes nothing, yet the
	                    // save, the reload and the S0000120 answer still follow.
	                    prop.remove(key);
	                    persister.save(prop, latestLoadedPath);
	                    if(latestLoadedPath==null){
	                        verifier.loadAccounts();
	                    }else{
	                        verifier.loadAccounts(latestLoadedPath);
	                    }
	                    response = new ResponseObject("platform.S0000120", null);
	                    ServerBase.event.info(account.getKey() + " was deleted successfully");
	                    ServerBase.debug.fine(account.getKey() + " was deleted successfully");
	                }else{
	                    response = new ResponseObject("platform.E0000120", null);
	                    ServerBase.debug.info("Account could not be deleted because there is no other SuperUser Account");
	                }
	            }
	        }catch(Exception e){ 
                ServerBase.debug.info("Account could not be deleted because of " + e.getMessage());
                ServerBase.exception.log(Level.WARNING, "Account could not be deleted because of " + e.getLocalizedMessage(), e);
                response = new ResponseObject("platform.E0000120", e);
            }
		}else if("platform.Q0002010".equals(requestCode)){
            ServerBase.event.info("Domains list Request was accepted.");
            ServerBase.debug.fine("Domains list Request was accepted.");
    	    
    	    try{
    	        LMTReaderWriter lmtwr = LMTReaderWriter.getInstance();
    	        if(lmtwr != null && lmtwr.read()){
    	            ServerBase.event.info("LMT.csv is read.");
    	            ServerBase.debug.fine("LMT.csv is read.");
    	            // If the returned object is not an ArrayList, the cast throws
    	            // ClassCastException, which the catch below turns into an E0002010 response.
    	            ArrayList<String> domains = (ArrayList<String>)lmtwr.getDomains();
    	            response = new ResponseObject("platform.S0002010", domains);
    	        }else{
                    ServerBase.event.info("DomainList of LMT.csv could not be read.");
                    ServerBase.debug.fine("DomainList of LMT.csv could not be read.");
    	            response = new ResponseObject("platform.E0002010", null);
    	        }
    	    }catch(Exception e){ 
                ServerBase.debug.info("LMT.csv could not read  because of " + e.getMessage());
                ServerBase.exception.log(Level.WARNING, "LMT.csv could not read  because of " + e.getLocalizedMessage(), e);
                response = new ResponseObject("platform.E0002010", e);
            }           
            
		}else if("platform.Q0002050".equals(requestCode)){	
            ServerBase.event.info("Roles list Request was accepted.");
            ServerBase.debug.fine("Roles list Request was accepted.");
            
            try{
                RolePrivilegeReaderWriter rplwr = RolePrivilegeReaderWriter.getInstance();
                if(rplwr != null && rplwr.read()){
                    ServerBase.event.info("RolePrivilege.csv and OperationGroup.csv are read.");
                    ServerBase.debug.fine("RolePrivilege.csv and OperationGroup.csv are read.");
                    Collection<Role> roles = rplwr.getRoles();
                    response = new ResponseObject("platform.S0002050", roles);
                }else{
                    ServerBase.event.info("RolesList form RolePrivilege.csv and OperationGroup.csv could not be read.");
                    ServerBase.debug.fine("RolesList form RolePrivilege.csv and OperationGroup.csv could not be read.");
                    response = new ResponseObject("platform.E0002050", null);
                }
            }catch(Exception e){ 
                ServerBase.debug.info("RolePrivilege.csv and OperationGroup.csv could not be read  because of " + e.getMessage());
                ServerBase.exception.log(Level.WARNING, "RolePrivilege.csv and OperationGroup.csv could not be read  because of " + e.getLocalizedMessage(), e);
                response = new ResponseObject("platform.E0002050", e);
            }               
            
        }
			
		return response;
	}

	
	
	// 権限があるアカウントである場合は、自分以外のアカウントも見て権限があるアカウントが他にもいるか調べる。 
	private synchronized boolean isThereOtherSuperUser(Account target, Account accounts[]){
	    // Returns true when a super user remains after deleting target. A super-user target needs
	    // another stored super user with a different key, while any other target needs just one
	    // stored super user. A null target or a null array gives false.
	    String targetKey = "";
	    boolean result = false;
	    if(target != null && accounts!=null){
	        targetKey = target.getKey();
            boolean isSuperUser = target.isSuperUser();
            if(isSuperUser){
                for( Account acc:accounts ){
                    if(acc.isSuperUser()){
                        String accKey = acc.getKey();
                        // Matching by key skips the target's own stored copy. A stored super user
                        // with a null key never equals targetKey, so it counts as another super
                        // user.
                        if(accKey != null && accKey.equals(targetKey)){
                            continue;
                        }else{
                            result = true;
                            break;
                        }
                    }
                }            	        
            }else{
                // For a target that is not a super user, the first stored super user found is
                // enough, whichever account it is.
                for( Account acc:accounts ){
                    if(acc.isSuperUser()){
                        result = true;
                        break;
                    }
                }
            }
            return result;
	    }else{
	        return false;
	    }
	}
}
