package de.fenmelix.zackone.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.NetworkTask;
import de.fenmelix.zackone.view.ZoAlertDialog;

import java.io.File;

/**
 * Opens PDF links, either in an installed viewer after a download or online through Google Drive.
 */
public class PDFTools {

    public static final String PDF_MIME_TYPE = "application/pdf";
    public static final String HTML_MIME_TYPE = "text/html";

    private static final String GOOGLE_DRIVE_PDF_READER_PREFIX = "http://drive.google.com/viewer?url=";

    /**
     * Opens the given PDF URL.
     *
     * If an app capable of displaying PDFs is installed, the file is downloaded
     * for the current deal and opened with that app.
     * Otherwise the user is asked whether to view the file online through Google Drive.
     *
     * @param context the Activity used to show dialogs and start the viewer.
     * @param url the web URL of the PDF.
     */
    public static void showPDFUrl(final Activity context, final String url) {
        // Decided by whether any activity handles ACTION_VIEW for application/pdf.
        if (isPDFSupported(context)) {
            downloadAndOpenPDF(context, url);
        } else {
            askToOpenPDFThroughGoogleDrive(context, url);
        }
    }

    private static void downloadAndOpenPDF(final Activity context, final String url) {
        try {
            final PDFDownloader loaderTask = new PDFDownloader(context, url);
            loaderTask.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
                @Override
                public void onTaskCompleted(Object taskResult) {
                    // A null result means the download task produced no path; the existence check
                    // also skips a path whose file is missing.
                    if (taskResult != null) {
                        String filePath = (String) taskResult;
                        File pdfFile = new File(filePath);
                        if (pdfFile.exists()) {
                            openPDF(context, Uri.fromFile(pdfFile));
                        }
                    }
                }
            });
            // Requires a current deal, because the file is stored under its zid.
            loaderTask.execute(ZackDeal.getInstance().getCurrentDeal().getZid());
        } catch (final NetworkException e) {
            // Thrown by the PDFDownloader constructor; the user gets the no-network alert and
            // nothing is downloaded.
            Alert.screamNoNet(context);
        }
    }

    private static void askToOpenPDFThroughGoogleDrive(final Context context, final String pdfURL) {
        ZoAlertDialog alertDialog = new ZoAlertDialog(context, null);
        alertDialog.setMessage(context.getString(R.string.pdf_show_online_dialog_question));
        alertDialog.setNegativeButton(context.getString(R.string.no), null);
        alertDialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPDFThroughGoogleDrive(context, pdfURL);
            }
        });
        alertDialog.show();
    }

    private static void openPDFThroughGoogleDrive(final Context context, final String pdfURL) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // The PDF URL is appended encoded to the viewer prefix and opened as an HTML page.
        intent.setDataAndType(Uri.parse(GOOGLE_DRIVE_PDF_READER_PREFIX+Uri.encode(pdfURL)), HTML_MIME_TYPE);
        context.startActivity(intent);
    }

    private static final void openPDF(final Context context, final Uri uriToPDF) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriToPDF, PDF_MIME_TYPE);
        context.startActivity(intent);
    }

    private static boolean isPDFSupported(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(PDF_MIME_TYPE);
        // MATCH_DEFAULT_ONLY counts only activities in the default category, the ones an implicit
        // startActivity can resolve to.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

}
