/*
 * Dispatches five file system actions from the JavaScript side to private helpers that act on
 * java.io.File, each taking a path as the first JSON argument and returning a JSONObject with a
 * "status" flag. The result object always goes back through success, so a failed rename, create or
 * delete shows up as status false rather than as an error callback. The error callback is used
 * only for an unknown action or a JSONException. The return value tells the caller whether a
 * result was sent through success.
 */
package org.apache.cordova.plugin;

import android.util.Log;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * classe per modificare contenuto sd
 */
public class FileSystemHelper  extends CordovaPlugin {

	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackId) {
		boolean ret_code = false;
		// Unknown actions are rejected here before any argument is read, so the final else branch
		// of the chain below is never reached.
		if (action.equals("sdRenameDir") == false && action.equals("sdCreateDir") == false && action.equals("sdCheckDir") == false && action.equals("sdDirEnumerate") == false && action.equals("sdRemoveDir") == false)
		{
			callbackId.error("INVALID_ACTION");
		}
		else
		{
			try {
				//leggo il parametro fileName dal json di input
				String fileName = args.getString(0);
				if(action.equals("sdRenameDir") == true)
				{
					//prendo il nuovo valore fileNameNew
		       		JSONObject fileObject = args.getJSONObject(1);
		       		// A missing fileNameNew key leaves the new name empty rather than failing.
		       		String fileNameNew = "";
		       		if(fileObject.has("fileNameNew"))
		       			fileNameNew = fileObject.getString("fileNameNew");
		       		
		       		
		       		JSONObject jSonObjectResult = sdRenameDir((fileName + ";" + fileNameNew), callbackId);
		
				  	//invia risultato ok al 'client callback'
					callbackId.success(jSonObjectResult);
					ret_code = true;
				}
				else if (action.equals("sdCreateDir") == true)
				{
					JSONObject jSonObjectResult = sdCreateDir(fileName, callbackId);
					//invia risultato ok al 'client callback'
					callbackId.success(jSonObjectResult);
					ret_code = true;
				}
				else if (action.equals("sdCheckDir") == true)
				{
					JSONObject jSonObjectResult = sdCheckDir(fileName, callbackId);
					//invia risultato ok al 'client callback'
					callbackId.success(jSonObjectResult);
					ret_code = true;
				}
				else if (action.equals("sdDirEnumerate") == true)
				{
					JSONObject jSonObjectResult = sdDirEnumerate(fileName, callbackId);
					//invia risultato ok al 'client callback'
					callbackId.success(jSonObjectResult);
					ret_code = true;
				}
				else if (action.equals("sdRemoveDir") == true)
				{
					JSONObject jSonObjectResult = sdRemoveDir(fileName, callbackId);
					//invia risultato ok al 'client callback'
					callbackId.success(jSonObjectResult);
					ret_code = true;
				}
				else
				{
					//azione non valida
				    callbackId.error("INVALID_ACTION");
				}
		    }
			catch (JSONException e) {
				// A missing or mistyped argument lands here, so ret_code stays false and the
				// message goes to the error callback.
				e.printStackTrace();
				callbackId.error(e.getMessage());
			} catch (InterruptedException e) {
				e.printStackTrace();
				callbackId.error(e.getMessage());
			}
		}
			
	    return ret_code;
	}
	
	private JSONObject sdRenameDir(String filesName, CallbackContext callbackId) throws InterruptedException, JSONException {
		Boolean status = true;
		
 	   	Log.d("PhoneGapLog", "directory/file to rename " + filesName);
 	   	// The limit of -1 keeps a trailing empty piece, so "a;" still yields two elements and
 	   	// fileNames[1] is always present.
 	   	String[] fileNames = filesName.split(";", -1);
	   	
	   	File dir = new File(fileNames[0]);
	   	if (dir.exists())
	   	{
	   		Log.d("PhoneGapLog", "directory/file " + fileNames[0] + " exists");
	   		//faccio la rename
	   		status = dir.renameTo(new File(fileNames[1]));
	   	}
	   	else
	   	{
	   		Log.d("PhoneGapLog", "directory/file " + fileNames[0] + " NOT exists");
	   		status = false;
	   	}
	   	
		JSONObject obj = new JSONObject();
		obj.put("status", status);
	        
		return obj;
	}
	
	private JSONObject sdCreateDir(String fileName, CallbackContext callbackId) throws InterruptedException, JSONException {
    	// inizializzo status a true
		Boolean status = true;
	   	
	   	File dir = new File(fileName);
	   	// An existing path, whether a file or a directory, leaves status true without creating
	   	// anything, and mkdirs also builds any missing parents.
	   	if (!dir.exists())
	   	{
	   		Log.d("PhoneGapLog", "directory/file " + fileName + " created");
	   		//se cartella non esiste la creo
	   		status = dir.mkdirs();
	   	}
	   	else
	   	{
	   		Log.d("PhoneGapLog", "directory/file " + fileName + " exists");
	   	}
	   	
		JSONObject obj = new JSONObject();
		obj.put("status", status);
	        
		return obj;
	}
	
	private JSONObject sdCheckDir(String fileName, CallbackContext callbackId) throws InterruptedException, JSONException {
    	// inizializzo status a true
		Boolean status = true;
	   	
	   	File dir = new File(fileName);
	   	// exists is true for plain files too, so this check does not tell files from directories.
	   	status = dir.exists();

	   	JSONObject obj = new JSONObject();
		obj.put("status", status);
	        
		return obj;
	}
	
	private JSONObject sdDirEnumerate(String fileName, CallbackContext callbackId) throws InterruptedException, JSONException {
    	// inizializzo status a true
		Boolean status = true;
	   	
	   	File dir = new File(fileName);
	   	
	   	String dirItems = "";
	   	
	   	// Only an existing directory fills the list, and any other path returns an empty list.
	   	if (dir.exists() && dir.isDirectory())
	   	{
	   		 String[] children = dir.list();
	   		 // list returns null on an I/O error, and status false then skips the loop and leaves
	   		 // the list empty.
	   		 status = children != null;
			   for (int i = 0; status && i < children.length; i++) {
				   // Names are joined with commas and no trailing one, so children a and b give
				   // "a,b".
				   if (i > 0)
					   dirItems += ",";
				   
				   dirItems += children[i]; 
			   }
	   	}

	   	JSONObject obj = new JSONObject();
		obj.put("status", status);
		obj.put("list", dirItems);
	        
		return obj;
	}
	
	private JSONObject sdRemoveDir(String fileName, CallbackContext callbackId) throws InterruptedException, JSONException {
    	// inizializzo status a true
		Boolean status = true;
	   	
	   	File dir = new File(fileName);
	   	// A path that does not exist leaves status true, so removing something already gone
	   	// reports success.
	   	if (dir.exists())
	   	{
	   		//cancello cartella
	   		status = deleteDir(dir);
	   	}
	   	
	   	Log.d("PhoneGapLog", "directory " + fileName + " deleted: " + status);

	   	JSONObject obj = new JSONObject();
		obj.put("status", status);
	        
		return obj;
	}
	
	// Deletes all files and subdirectories under dir.
	// Returns true if all deletions were successful.
	// If a deletion fails, the method stops attempting to delete and returns false.
	public static boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        // Children are removed depth first, before their parent. A null listing skips the
	        // loop, so delete is tried directly on the directory.
	        for (int i=0; children != null && i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    // The directory is now empty so delete it
	    return dir.delete();
	    
	}
}
