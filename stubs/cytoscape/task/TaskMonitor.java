// Stand-in for the Cytoscape 2.x host API: what a running task reports to the host.
package cytoscape.task;

public interface TaskMonitor {
    void setPercentCompleted(int percent);

    void setStatus(String message);

    void setException(Throwable t, String userErrorMessage);
}
