package com.garbelix.wrapper.sdk.cpd;

import java.util.LinkedList;

/**
 * 命令执行器：在一个后台线程上按顺序执行加入的命令。
 */
public class CommandRunner {
    private final LinkedList<CommandPerformer> queue = new LinkedList<>();
    private CommandPerformer current;
    private boolean shutdown;

    public synchronized void start() {
        Thread worker = new Thread(this::loop, "GPCCommandRunner");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void addCommand(CommandPerformer command) {
        queue.add(command);
        notifyAll();
    }

    public synchronized boolean isRunning() {
        return current != null || !queue.isEmpty();
    }

    /**
     * 停止正在执行的命令
     */
    public void cancel() {
        CommandPerformer command;
        synchronized (this) {
            command = current;
        }
        if (command != null) {
            command.stop();
        }
    }

    /**
     * 清除等待中的命令
     */
    public synchronized void clear() {
        queue.clear();
    }

    public void shutdownNow() {
        synchronized (this) {
            shutdown = true;
            queue.clear();
            notifyAll();
        }
        cancel();
    }

    private void loop() {
        while (true) {
            CommandPerformer command;
            synchronized (this) {
                current = null;
                while (!shutdown && queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (shutdown) {
                    return;
                }
                command = current = queue.poll();
            }
            command.run();
        }
    }
}
