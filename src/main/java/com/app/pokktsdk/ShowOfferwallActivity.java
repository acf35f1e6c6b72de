package com.app.pokktsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.app.pokktsdk.tasks.CheckTransactionOperation;
import com.app.pokktsdk.util.PokktUtils;
import com.app.pokktsdk.util.Settings;

/**
 * Shows the offers page and checks the offers the user took with the server.
 */
public class ShowOfferwallActivity extends Activity {

    public PokktConfig pokktConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starter must put the config into the "pokktConfig" extra as a Serializable.
        pokktConfig = (PokktConfig) getIntent().getSerializableExtra("pokktConfig");
        // This passes false because the main thread must not block, so the advertising id is not
        // read here.
        PokktPackage.getPokktPackage().prepare(this, pokktConfig, false);
        new GetCoinScreen(this, PokktPackage.getPokktPackage()).show();
        // checks the transactions stored earlier, one row a run
        new Handler().post(PokktUtils.getPendingTransactionRunner(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the user comes back from an offer taken on the page
        Settings settings = Settings.getInstance(this);
        // Runs only when a transaction id is stored and the offer was a web-direct one or an app
        // install.
        if (PokktUtils.hasValue(settings.getT_id()) && (settings.getWebdirect() || settings.getAppInstall())) {
            // "0" marks an app install and "1" a web-direct offer. The app install wins when both
            // are set.
            String type = settings.getAppInstall() ? "0" : "1";
            new CheckTransactionOperation(this, settings.getT_id(), type, settings.getAPPINSTALLED_TYPE(),
                    settings.getPoints(), true, false, settings.getPackage_install(), "").execute();
        }
    }
}
