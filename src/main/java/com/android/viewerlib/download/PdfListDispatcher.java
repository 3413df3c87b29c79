/*
 * Shares the newest page list between the loader and the viewer through static state guarded by
 * the class lock. dispatch stores a copy and calls the current listener at once. setListener does
 * not replay the kept list, so a viewer that registers later reads it through getLastList and
 * getLastMode.
 */
package com.android.viewerlib.download;

import com.android.viewerlib.model.PdfItem;
import com.android.viewerlib.utility.Logger;

import java.util.ArrayList;

/**
 * Hands a loaded page list to the open viewer (main thread). The last list is kept, so a viewer
 * that registers after the list arrived still gets it.
 */
public class PdfListDispatcher {

    public interface PdfListListener {
        void onPdfListReady(ArrayList<PdfItem> pdfList, String mode);
    }

    private static PdfListListener listener;
    private static ArrayList<PdfItem> lastList;
    private static String lastMode;

    public static synchronized void dispatch(ArrayList<PdfItem> pdfList, String mode) {
        // The copy keeps later changes to the caller's list out, and pdfList must not be null. The
        // listener gets the same kept instance that getLastList returns.
        lastList = new ArrayList<PdfItem>(pdfList);
        lastMode = mode;
        Logger.debug("PdfListDispatcher", "dispatch " + pdfList.size() + " pages mode " + mode + " listener " + listener);
        if (listener != null) {
            // The callback runs while the class lock is held.
            listener.onPdfListReady(lastList, mode);
        }
    }

    public static synchronized void setListener(PdfListListener newListener) {
        listener = newListener;
    }

    /** Only the given listener is removed, so a newer viewer keeps its registration. */
    public static synchronized void removeListener(PdfListListener oldListener) {
        if (listener == oldListener) {
            listener = null;
        }
    }

    /** Forgets the kept list (a new volume is being opened). */
    public static synchronized void clear() {
        lastList = null;
        lastMode = null;
    }

    public static synchronized ArrayList<PdfItem> getLastList() {
        return lastList;
    }

    public static synchronized String getLastMode() {
        return lastMode;
    }
}
