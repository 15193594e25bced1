// Stand-in for the Cytoscape 2.x host API: a task that the host's task manager runs.
package cytoscape.task;

public interface Task {
    void run();

    void halt();

    void setTaskMonitor(TaskMonitor taskMonitor) throws IllegalThreadStateException;

    String getTitle();
}
