/*
 * Plays a recording by running an external helper binary: the file extension picks which binary
 * RawVideoExtractor provides, the binary runs on the file, and its stdout lines are collected and
 * then handed to Game.getInstance().loadGame. Both line lists are static, shared by every call and
 * cleared at the start of each run.
 */
package com.talvonex.mplayer.minesweeper;

import android.content.Context;

import com.talvonex.mplayer.media.RawVideoExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

public final class ProcessPlayer {
    private static final LinkedList stdoutLines = new LinkedList();
    private static final LinkedList stderrLines = new LinkedList();

    /**
     * Returns 0 on success, -1 for an unsupported extension, -2 if no binary path is found, -4 on
     * an IOException while starting or reading, and -5 if interrupted while waiting.
     */
    public static int play(Context context, String filePath) {
        int result = -1;
        String binary = null;
        int binType = -1;
        // Extension checks are case-sensitive, so "clip.AVF" returns -1.
        if(filePath.endsWith(".avf")) {
            binary = RawVideoExtractor.getBinaryPath(context, 0);
            binType = 0;
        } else if(filePath.endsWith(".mvf")) {
            binary = RawVideoExtractor.getBinaryPath(context, 1);
            binType = 1;
        } else if(filePath.endsWith(".rmv")) {
            binary = RawVideoExtractor.getBinaryPath(context, 2);
            binType = 2;
        } else if(filePath.endsWith(".txt")) {
            binary = RawVideoExtractor.getBinaryPath(context, 3);
            binType = 3;
        }

        if(binType != -1) {
            if(binary == null) {
                result = -2;
            } else {
                (new File(binary)).setExecutable(true, true);
                stdoutLines.clear();
                stderrLines.clear();
                String[] params = null;
                // .avf and .rmv binaries get an extra "nopause" argument; .mvf and .txt get only
                // the path.
                switch(binType) {
                    case 0:
                    case 2:
                        params = new String[]{binary, filePath, "nopause"};
                        break;
                    case 1:
                    case 3:
                        params = new String[]{binary, filePath};
                }

                Process process = null;
                try {
                    process = Runtime.getRuntime().exec(params);
                    final BufferedReader stderrReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    BufferedReader stdoutReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    // stderr is read on its own thread while stdout is read here, so that neither
                    // pipe fills and blocks the binary.
                    Thread errorThread = new Thread() {
                        @Override
                        public void run() {
                            String line;
                            try {
                                while((line = stderrReader.readLine()) != null) {
                                    stderrLines.add(line);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    errorThread.start();

                    String line;
                    // Blocks until the binary closes its stdout.
                    while((line = stdoutReader.readLine()) != null) {
                        stdoutLines.add(line);
                    }

                    // Joining the stderr thread first means all error output is collected before
                    // the process exit is awaited.
                    try {
                        errorThread.join();
                        process.waitFor();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Returning here still runs the finally block, so the process is
                        // destroyed.
                        return -5;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return -4;
                } finally {
                    // Closes the process's streams as well.
                    if(process != null) {
                        process.destroy();
                    }
                }

                // Runs only after the process ended and was destroyed, so loadGame sees the
                // complete stdout output.
                Game.getInstance().loadGame(stdoutLines);
                result = 0;
            }
        }

        return result;
    }
}
