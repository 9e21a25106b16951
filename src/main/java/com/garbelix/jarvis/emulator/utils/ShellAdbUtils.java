package com.garbelix.jarvis.emulator.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * runs a shell command and collects its output
 */
public class ShellAdbUtils {
    private static final String TAG = "ShellAdbUtils";

    public static CommandResult execCommand(String command, boolean isRoot) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            final Process proc = process;
            FutureTask<String> errorTask = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return read(new BufferedReader(new InputStreamReader(proc.getErrorStream())));
                }
            });
            new Thread(errorTask).start();
            String successMsg = read(new BufferedReader(new InputStreamReader(process.getInputStream())));
            String errorMsg = errorTask.get();
            return new CommandResult(process.waitFor(), successMsg, errorMsg);
        } catch (Exception e) {
            LogUtils.e(TAG, "exec command error:" + e.getMessage());
            return new CommandResult(-1, null, null);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String read(BufferedReader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append('\n');
        }
        reader.close();
        return builder.toString();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
