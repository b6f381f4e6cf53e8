/*
 * Loads fonts from raw resources and caches one Typeface per FontResource for the life of the
 * process. getTypeface checks the cache under a lock and, on a miss, loads the font. It does this
 * by copying the resource into a temporary file in the cache directory and building the Typeface
 * from that file, and it stores only successful loads.
 */
package floatingicon.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import res.ResFont;

import io.IoUtils;

public class FontCache{
    /**
     * Keyed by the enum constant's name; it never holds null values, so a failed load is retried
     * on the next request.
     */
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public enum FontResource{
        ROBOTO_MEDIUM(ResFont.a);

        public int resId;

        FontResource(int resId){
            this.resId = resId;
        }
    }

    // Copies the raw font resource to a temporary file, since a Typeface can only be created from a file.
    private static Typeface loadTypefaceFromResource(int resId, Context context){
        final Resources resources = context.getResources();
        InputStream inStream;
        File outTempFile;
        FileOutputStream outStream;
        Typeface typefaceToReturn;
        try{
            inStream = resources.openRawResource(resId);
        }catch(Resources.NotFoundException ignored){
            return null;
        }
        resources.getResourceEntryName(resId);

        // The millisecond timestamp gives each copy its own file name under the app cache
        // directory.
        outTempFile = new File(context.getCacheDir(), "tmp" + System.currentTimeMillis() + ".raw");
        try{
            outStream = new FileOutputStream(outTempFile);
        }catch(FileNotFoundException ignored){
            IoUtils.closeQuietly(inStream);
            return null;
        }
        try{
            IoUtils.copy(inStream, outStream);
        }catch(IOException e){
            return null;
        }finally{
            IoUtils.closeQuietly(inStream);
            IoUtils.closeOutputStream(outStream);
        }
        typefaceToReturn = Typeface.createFromFile(outTempFile);
        // Removed right after creation, since only the built Typeface is kept.
        outTempFile.delete();
        return typefaceToReturn;
    }

    public static Typeface getTypeface(FontResource fontResource, Context context){
        // The lock spans the check, the load and the read, so concurrent callers for the same font
        // load it once; a failed load returns null to the caller.
        synchronized(cache){
            if(!cache.containsKey(fontResource.name())){
                Typeface typefaceToCache = loadTypefaceFromResource(fontResource.resId, context);
                if(null != typefaceToCache){
                    cache.put(fontResource.name(), typefaceToCache);
                }
            }

            return cache.get(fontResource.name());
        }
    }

    public static Typeface getRobotoMedium(Context context){
        return FontCache.getTypeface(FontResource.ROBOTO_MEDIUM, context);
    }
}
