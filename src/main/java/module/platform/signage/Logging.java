package module.platform.signage;

import module.platform.signage.bridge.BaseLogging;

/**
 * The module's logging: every message also goes to the {@link Provider}'s log lines.
 */
public class Logging extends BaseLogging
{
    public Logging(Class<?> logSubjectClass)
    {
        super(logSubjectClass);
        mLogTag = "SPM";
    }

    @Override
    protected String doLog(int logLevel, Object... objectsToLog)
    {
        final String logMessage = super.doLog(logLevel, objectsToLog);
        Provider.putLog(logMessage);
        return logMessage;
    }
}
