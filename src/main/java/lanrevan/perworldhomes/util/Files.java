/*
 * Builds a per-player YAML path under plugins/PerWorldHomes/userdata, or Essentials' userdata,
 * relative to the working directory, then creates, deletes or looks up that file. Each method
 * builds its path on its own, and they share no state.
 */
package lanrevan.perworldhomes.util;

import java.io.File;
import java.io.IOException;

public class Files {
	public static File createFile(String uuidplayer)
    {
        // Add fileloc, if not existing
        File file = new File("plugins" + File.separator + "PerWorldHomes" + File.separator + "userdata"
                        + File.separator + uuidplayer + ".yml");
        if (!file.exists())
        {
            try {
                // On IOException the trace is printed and the same File is still returned, so
                // callers may get a path that does not exist on disk.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
 
	public static boolean deleteFile(String uuidplayer)
    {
        // Remove fileloc; if not existing return false
        File file = new File("plugins" + File.separator + "PerWorldHomes" + File.separator + "userdata"
                        + File.separator + uuidplayer + ".yml");
        // False covers both an absent file and a failed delete.
        if (!file.exists())
                return false;
        else
                return file.delete();
    }
   
    public static File checkFile(String uuidplayer)
    {
        // Check file exist or not
        File file = new File("plugins" + File.separator + "PerWorldHomes" + File.separator + "userdata"
                        + File.separator + uuidplayer + ".yml");
        // Null signals absence, so callers must check before use.
        if (!file.exists()) {
                return null;
        }
        return file;
    }
    public static File checkEssFile(String uuidplayer)
    {
        // Check file exist or not
        File file = new File("plugins" + File.separator + "Essentials" + File.separator + "userdata"
                        + File.separator + uuidplayer + ".yml");
        if (!file.exists()) {
                return null;
        }
        return file;
    }
}
