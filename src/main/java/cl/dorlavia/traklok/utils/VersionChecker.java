/*
 * Fetches an app's store details page on an AsyncTask background thread and pulls out the listed
 * version text. doInBackground takes the package id from the constructor, not from params, and
 * returns an empty string when nothing matches or any step throws.
 */
package cl.dorlavia.traklok.utils;

import android.os.AsyncTask;
import android.util.Log;

import cl.dorlavia.traklok.MainActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VersionChecker extends AsyncTask<String, String, String> {

    String identifyApp;

    public VersionChecker(String identifyApp){
        this.identifyApp = identifyApp;
    }

    @Override
    protected String doInBackground(String... params) {

        String newVersion = "";
        try {
            MainActivity.print("getting last version app of: " +identifyApp);
            // The page is requested in English, which the "Current Version" text match depends on,
            // with a 30-second timeout.
            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id="+ identifyApp  +"&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();
            if (document != null) {
                Elements element = document.getElementsContainingOwnText("Current Version");
                // Every sibling of every matching element overwrites newVersion, so the result is
                // the text of the last sibling of the last match.
                for (Element ele : element) {
                    if (ele.siblingElements() != null) {
                        Elements sibElemets = ele.siblingElements();
                        for (Element sibElemet : sibElemets) {
                            newVersion = sibElemet.text();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("VersionChecker", String.valueOf(e.getMessage()));
        }
        return newVersion;
    }

}
