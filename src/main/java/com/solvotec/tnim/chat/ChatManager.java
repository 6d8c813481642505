package com.solvotec.tnim.chat;

import android.content.Context;

import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.comm.TNConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Entry of the IM layer. initChat, called once the user has logged in, loads the native chat
 * database (libtnimchat, from java.library.path) and opens it for the user through
 * ChatDBManager; destroy, on logout, closes the gate again.
 */
public final class ChatManager {

    private static final String TAG = ChatManager.class.getSimpleName();
    /** The native chat database behind DataProvider. */
    static final String LIBRARY = "tnimchat";

    private static volatile ChatManager sInstance;
    private static boolean sLibraryLoaded;

    private TNConfiguration mConfiguration;
    private Context mContext;

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        if (sInstance == null) {
            synchronized (ChatManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the chat store for the logged-in user. Returns whether it is open.
     */
    public boolean initChat(Context context, TNConfiguration configuration) {
        if (!loadLibrary()) {
            return false;
        }
        ChatDBManager.initDbManger(context, configuration);
        return ChatDBManager.isDbInit();
    }

    /**
     * Keeps the configuration the chat store was opened with.
     */
    public void saveConfiguration(TNConfiguration configuration, Context context) {
        mConfiguration = configuration;
        mContext = context.getApplicationContext();
    }

    /**
     * On logout: every ChatDBManager accessor refuses until initChat runs again.
     */
    public void destroy() {
        ChatDBManager.destroyInitData();
        mConfiguration = null;
        mContext = null;
    }

    private static synchronized boolean loadLibrary() {
        if (!sLibraryLoaded) {
            try {
                System.loadLibrary(LIBRARY);
                sLibraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                // A JVM binds a library file to one class loader. When another loader of these
                // classes (a second test sandbox) holds it already, a private copy is loaded.
                sLibraryLoaded = loadCopy(e);
            }
        }
        return sLibraryLoaded;
    }

    private static boolean loadCopy(UnsatisfiedLinkError cause) {
        String name = System.mapLibraryName(LIBRARY);
        String paths = System.getProperty("java.library.path", "");
        for (String dir : paths.split(File.pathSeparator)) {
            File lib = new File(dir, name);
            if (!lib.isFile()) {
                continue;
            }
            try {
                File copy = File.createTempFile(LIBRARY, ".so");
                copy.deleteOnExit();
                try (InputStream in = new FileInputStream(lib); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                System.load(copy.getAbsolutePath());
                return true;
            } catch (IOException | UnsatisfiedLinkError e) {
                IMLog.log_e(TAG, e, "load " + lib + " failed");
            }
        }
        IMLog.log_e(TAG, cause, "chat database library " + name + " not found in " + paths);
        return false;
    }
}
