/*
 * Unpacks a zip archive, given as the first JSON argument of the "extract" action, into the folder
 * that holds the archive, then reports success or a status name through the callback. Each entry's
 * destination is built from that folder plus the entry name. It is checked to stay inside the
 * folder, given its parent directories, and filled by copying the entry stream in chunks. Other
 * actions go to the base plugin.
 */
package org.apache.cordova.plugin;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * estrae archivio zip nella cartella che contiene il file zip
 */
public class ExtractZipFile extends CordovaPlugin {
	@Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackId) throws JSONException {
       if (action.equals("extract")) {
           try {
               String zippedFilePath = args.getString(0);
               File zippedFile = new File(zippedFilePath);
               String newUnzippedFilesdir = "";
               // Splitting on the separator and rejoining all but the last piece gives the
               // archive's folder with a trailing separator: /sdcard/a/b.zip splits into "",
               // sdcard, a and b.zip, which rejoin as /sdcard/a/.
               String[] splittedZippedFilePath = zippedFilePath.split(File.separator);
               
               for (int i = 0; i < splittedZippedFilePath.length -1; i++) {
           		newUnzippedFilesdir += splittedZippedFilePath[i] + File.separator;
           	}
               
               try (ZipFile zip = new ZipFile( zippedFile )) {
    			Enumeration<? extends ZipEntry> zippedFiles = zip.entries();
    			
    			// percorso canonico della cartella di destinazione, per scartare voci fuori da essa
    			String destDirPath = new File(newUnzippedFilesdir).getCanonicalPath();
    			// The trailing separator stops the prefix test below from accepting a sibling such
    			// as /sdcard/ab/x as being inside /sdcard/a/.
    			if (!destDirPath.endsWith(File.separator))
    				destDirPath += File.separator;
    			
    			while ( zippedFiles.hasMoreElements() ) {
           	        ZipEntry entry       = zippedFiles.nextElement();
           	        BufferedInputStream is = new BufferedInputStream( zip.getInputStream(entry), 8192 );
           	        
           	        final int BUFFER = 100222;
       				byte data[] = new byte[BUFFER];
           	        int currentByte;
           	        
           	        String newFileName = newUnzippedFilesdir + entry.getName();
           	        File destFile = new File( newFileName );
       	        	File destinationParent = destFile.getParentFile();
       	        	
       	        	// Canonical paths resolve .. parts, so an entry such as ../x that lands
       	        	// outside the folder ends the whole extraction with an error, and files
       	        	// already written stay on disk.
       	        	if (!destFile.getCanonicalPath().startsWith(destDirPath))
       	        	{
       	        		is.close();
       	        		callbackId.error("Invalid entry: " + entry.getName());
       	        		return false;
       	        	}
       	        	
       	        	// mkdirs returns false when the directory already exists, so only a parent
       	        	// that is still missing counts as a failure.
       	        	if (!destinationParent.mkdirs() && !destinationParent.exists())
       	        	{
       	        		Log.d("PhoneGapLog", "Cannot create: " + destinationParent);
       	        		callbackId.error("Cannot create: " + destinationParent);
       	        		return false;
       	        	}
       	        	else
       	        	{
       	        		if (!entry.isDirectory()) {
       	        			FileOutputStream fos = new FileOutputStream(destFile);
           		   
           	   				try (BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER)) {
           	   				
       	           	   		// read returns -1 at the end of the entry, and each pass writes only
       	           	   		// the count actually read.
       	           	   		while ((currentByte = is.read(data, 0, BUFFER)) != -1) {
       	        				dest.write(data, 0, currentByte);
       	        			}
       	           	   		
       	           		    dest.flush(); 
       	           	   		}
       	        		}
       	           	   	is.close();
       	        	}
       	        }
    			
    			callbackId.success();
           		
    		} catch (ZipException e) {
    			// ZipException is a subclass of IOException, so it must be caught first to report
    			// its own status name.
    			callbackId.error(PluginResult.Status.MALFORMED_URL_EXCEPTION.toString());
    			return false;
    		} catch (IOException e) {
    			callbackId.error(PluginResult.Status.IO_EXCEPTION.toString());
    			return false;
    		}
           }
           catch (JSONException jsonEx) {
               callbackId.error(PluginResult.Status.JSON_EXCEPTION.toString());
               return  false;
           }
       }
       
       return super.execute(action, args, callbackId);
   }
}
