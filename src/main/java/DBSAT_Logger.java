import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;

/**
This class writes the log of a run to discover.log in the working directory.
Levels in use: 1 detail, 5 warning, 10 error; errors also go to standard error.
*/

class DBSAT_Logger {

    private static PrintWriter logFile = null;

    /**
     * Writes the message with its level to the log; a level of 10 or more also goes to standard error.
     */
    static synchronized void dbsat_log(int level, String message) {
        getLogFile().println(LocalDateTime.now() + " [" + level + "] " + message);
        if (level >= 10) {
            System.err.println(message);
        }
    }

    /**
     * Writes the stack trace of the exception to the log.
     */
    static synchronized void dbsat_printstack(Exception e) {
        e.printStackTrace(getLogFile());
    }

    // Opened on first use, appending and flushed at each line, since most failures end the
    // process through System.exit.
    private static PrintWriter getLogFile() {
        // Only the two synchronized methods call this, so the class lock keeps the file from being
        // opened twice.
        if (logFile == null) {
            try {
                logFile = new PrintWriter(new FileWriter("discover.log", true), true);
            } catch (IOException e) {
                System.err.println("Cannot open discover.log: " + e.getLocalizedMessage());
                // Log lines then go to standard error, where level 10 messages show twice.
                logFile = new PrintWriter(System.err, true);
            }
        }
        return logFile;
    }
}
