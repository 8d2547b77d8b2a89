package com.welnoto.classcard;

import com.welnoto.classcard.util.HostHelper;

import net.caldara.isus.preference.PreferenceManager;

import org.junit.rules.ExternalResource;

import java.nio.file.Paths;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.BackendServer;

/**
 * Starts the stand-in backend on a free port and points the device settings at it, as the device
 * setup does.
 */
public class StandInBackend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Exception {
        server = BackendServer.start(0, Paths.get("stubs/server/seed.json"));
        PreferenceManager pref = PreferenceManager.getInstance();
        pref.setServer("127.0.0.1:" + server.port());
        pref.setProtocal("http");
        pref.setSchoolId("1001");
        pref.setSchoolName("星河实验小学");
        pref.setClassId("3201");
        pref.setClassName("三年级二班");
        pref.setInitialized(true);
        HostHelper.setDomain(pref.getServer());
        HostHelper.setProtocal(pref.getProtocal());
    }

    /** An admin call: POST /admin/CALL with the form KEY, VALUE, ... (GET when none); answers the body. */
    public String admin(String call, String... form) throws Exception {
        Request.Builder r = new Request.Builder().url("http://127.0.0.1:" + server.port() + "/admin/" + call);
        if (form.length > 0) {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            r.post(body.build());
        }
        try (Response answer = new OkHttpClient().newCall(r.build()).execute()) {
            return answer.body().string();
        }
    }

    @Override
    protected void after() {
        server.stop();
    }
}
