// Stand-in for the FaceTec SDK (not served): the session screen. The camera is a device: the
// frames it would take are handed in through cameraImages (a test or the start sets them; none
// means the user closed the session). The session builds its result from them, hands it to the
// processor kept by createAndLaunchSession, and finishes once the processor's callback says
// proceed or cancel, so the launching activity's onActivityResult runs.
package com.facetec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class FaceTecSessionActivity extends Activity implements FaceTecFaceScanResultCallback, FaceTecIDScanResultCallback {
    public static final int REQUEST_CODE = 1001;
    // face session: the face; ID scan: the front, then the back if there is one
    public static Bitmap[] cameraImages = new Bitmap[0];
    private static Object processor;

    /**
     * The session token is ignored in this stub, unlike FaceTec, which opens the session with it;
     * the ID-scan overload below ignores it too.
     */
    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor faceScanProcessor, String sessionToken) {
        launch(context, faceScanProcessor);
    }

    public static void createAndLaunchSession(Context context, FaceTecIDScanProcessor idScanProcessor, String sessionToken) {
        launch(context, idScanProcessor);
    }

    private static void launch(Context context, Object sessionProcessor) {
        processor = sessionProcessor;
        ((Activity) context).startActivityForResult(new Intent(context, FaceTecSessionActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap[] images = cameraImages;
        String sessionId = UUID.randomUUID().toString();
        if (processor instanceof FaceTecFaceScanProcessor) {
            // Here the face scan and audit trails are plain base64 JPEGs of the first frame,
            // unlike FaceTec, whose face scan is its own encrypted data.
            FaceTecSessionResult result = images.length == 0
                    ? new FaceTecSessionResult(FaceTecSessionStatus.CANCELLED, sessionId, null, new String[0], new String[0])
                    : new FaceTecSessionResult(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, sessionId,
                    jpeg(images[0], 100), new String[]{jpeg(images[0], 80)}, new String[]{jpeg(images[0], 30)});
            ((FaceTecFaceScanProcessor) processor).processSessionWhileFaceTecSDKWaits(result, this);
        } else {
            ArrayList<String> front = new ArrayList<>();
            ArrayList<String> back = new ArrayList<>();
            if (images.length > 0) front.add(jpeg(images[0], 80));
            if (images.length > 1) back.add(jpeg(images[1], 80));
            FaceTecIDScanResult result = new FaceTecIDScanResult(images.length == 0 ? FaceTecIDScanStatus.CANCELLED : FaceTecIDScanStatus.SUCCESS,
                    sessionId, images.length == 0 ? null : jpeg(images[0], 100), front, back);
            ((FaceTecIDScanProcessor) processor).processIDScanWhileFaceTecSDKWaits(result, this);
        }
    }

    private static String jpeg(Bitmap image, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    public void proceedToNextStep(String scanResultBlob) {
        end(RESULT_OK);
    }

    @Override
    public void cancel() {
        end(RESULT_CANCELED);
    }

    // the processor may answer from any thread
    private void end(int resultCode) {
        runOnUiThread(() -> {
            processor = null;
            setResult(resultCode);
            finish();
        });
    }
}
