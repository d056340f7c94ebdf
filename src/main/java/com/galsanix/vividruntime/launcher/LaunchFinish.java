/*
 * Handles any broadcast it receives by killing every process whose id is listed in the
 * runtime/gdbpid file in the app's private data directory, deleting that file, and then killing
 * its own process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LaunchFinish extends BroadcastReceiver
{
    // The file holds one process id per line; every non-zero id is killed, then the file is deleted.
    private void killProcessesAndDeleteFile(String fileName)
    {
        FileReader fileReader = null;
        try
        {
            fileReader = new FileReader(fileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while((line = bufferedReader.readLine()) != null)
            {
                // A line that does not parse as a decimal integer throws, which ends the loop. Ids
                // on later lines are then not killed, but the finally block still deletes the
                // file.
                int pid = Integer.parseInt(line);
                
                if( 0 != pid )
                {
                    android.os.Process.killProcess(pid);
                }
                
            }
        }
        catch(IOException e)
        {
        }
        catch(Exception e)
        {
            
        }
        finally
        {
            try
            {
                fileReader.close();
                new File(fileName).delete();
                
            }
            catch(Exception e){}
            
            // The delete is repeated on its own, so the file is still removed when close() throws
            // before the first delete runs.
            try
            {
                new File(fileName).delete();
            }
            catch(Exception e){}
        }
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        
        String appId = context.getPackageName();
        // Example: for package com.example.app the path is
        // /data/data/com.example.app/runtime/gdbpid.
        String fileName = "/data/data"+"/"+appId+"/"+"runtime"+"/"+"gdbpid";
        
        killProcessesAndDeleteFile(fileName);
        
        // This comes last because nothing after killing its own pid runs.
        android.os.Process.killProcess(android.os.Process.myPid());
	}

}
