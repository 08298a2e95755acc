// Stand-in for the root shell library com.rootshell.lib.core.Shell (no registry serves it): runs each
// command with "sh -c" (not as root) and returns the output lines.
package com.rootshell.lib.core;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Shell {

    public static class ShellExecutor {

        public static List<String> run(String[] commands) {
            List<String> lines = new ArrayList<>();
            for (String command : commands) {
                try {
                    Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            lines.add(line);
                        }
                    }
                    process.waitFor();
                } catch (Exception e) {
                    // a command that cannot run gives no output
                }
            }
            return lines;
        }
    }
}
