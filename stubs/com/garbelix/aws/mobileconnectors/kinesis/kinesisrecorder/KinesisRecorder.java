// Stand-in for the AWS Mobile SDK's KinesisRecorder (aws-android-sdk-kinesis, relocated under com.garbelix.aws).
// Keeps saved records in a file in the folder it is given. submitAllRecords() sends them per stream with the
// Kinesis PutRecords call (JSON over HTTPS) to https://kinesis.REGION.amazonaws.com, or to the endpoint the system
// property com.garbelix.aws.kinesis.endpoint names (tests point it at the backend stand-in). Records the service
// accepts are deleted; records it refuses are deleted and handed to the dead-letter listener; when the service
// can't be reached they stay for the next submit. Requests are not SigV4-signed with the credentials it keeps.
package com.garbelix.aws.mobileconnectors.kinesis.kinesisrecorder;

import android.util.Base64;

import com.garbelix.aws.internal.StaticCredentialsProvider;
import com.garbelix.aws.regions.Regions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KinesisRecorder {
    private static final int MAX_BATCH = 500;

    private final File store;
    private final Regions region;
    private final StaticCredentialsProvider credentialsProvider;
    private final KinesisRecorderConfig config;

    public KinesisRecorder(File directory, Regions region, StaticCredentialsProvider credentialsProvider, KinesisRecorderConfig config) {
        directory.mkdirs();
        this.store = new File(directory, "kinesis_records");
        this.region = region;
        this.credentialsProvider = credentialsProvider;
        this.config = config;
    }

    public synchronized void saveRecord(String data, String streamName) throws IOException {
        String line = streamName + "\t" + Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\n";
        try (OutputStream out = new FileOutputStream(store, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        }
    }

    public synchronized void deleteAllRecords() {
        store.delete();
    }

    public synchronized void submitAllRecords() throws IOException, JSONException {
        List<String> pending = store.exists() ? new ArrayList<>(Files.readAllLines(store.toPath(), StandardCharsets.UTF_8)) : new ArrayList<String>();
        try {
            while (!pending.isEmpty()) {
                String stream = pending.get(0).split("\t", -1)[0];
                List<String> batch = new ArrayList<>();
                for (String line : pending) {
                    if (batch.size() < MAX_BATCH && line.split("\t", -1)[0].equals(stream)) {
                        batch.add(line);
                    }
                }
                List<byte[]> refused = putRecords(stream, batch);
                pending.removeAll(batch);
                if (!refused.isEmpty() && config.getDeadLetterListener() != null) {
                    config.getDeadLetterListener().onRecordsDropped(stream, refused);
                }
            }
        } finally {
            rewrite(pending);
        }
    }

    // Sends one batch; answers the records the service refused, or throws when it can't be reached.
    private List<byte[]> putRecords(String stream, List<String> batch) throws IOException, JSONException {
        List<byte[]> data = new ArrayList<>();
        JSONArray records = new JSONArray();
        for (String line : batch) {
            String encoded = line.split("\t", -1)[1];
            data.add(Base64.decode(encoded, Base64.NO_WRAP));
            records.put(new JSONObject().put("Data", encoded).put("PartitionKey", UUID.randomUUID().toString()));
        }
        byte[] body = new JSONObject().put("StreamName", stream).put("Records", records).toString().getBytes(StandardCharsets.UTF_8);
        String endpoint = System.getProperty("com.garbelix.aws.kinesis.endpoint", "https://kinesis." + region.getName() + ".amazonaws.com/");
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
        connection.setRequestProperty("X-Amz-Target", "Kinesis_20131202.PutRecords");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        if (status >= 500) {
            throw new IOException("Kinesis answered " + status);
        }
        if (status >= 400) {
            return data;
        }
        JSONArray results = new JSONObject(read(connection.getInputStream())).optJSONArray("Records");
        List<byte[]> refused = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            JSONObject result = results == null ? null : results.optJSONObject(i);
            if (result == null || result.has("ErrorCode")) {
                refused.add(data.get(i));
            }
        }
        return refused;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private void rewrite(List<String> lines) throws IOException {
        if (lines.isEmpty()) {
            store.delete();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        try (OutputStream out = new FileOutputStream(store, false)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
