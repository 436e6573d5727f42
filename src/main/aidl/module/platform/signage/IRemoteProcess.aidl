package module.platform.signage;

interface IRemoteProcess {
    ParcelFileDescriptor getStdout();
    ParcelFileDescriptor getStderr();
    int exitValue();
    void destroy();
    boolean isAlive();
}
