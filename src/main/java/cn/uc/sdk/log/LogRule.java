package cn.uc.sdk.log;

/**
 * 日志保留规则：某类日志保留的天数，以及是否也清理内部存储中的日志
 */
public class LogRule
{
    private final LogLevel level;
    private final int keepDays;
    private final boolean alsoInternal;

    public LogRule( LogLevel level, int keepDays, boolean alsoInternal )
    {
        this.level = level;
        this.keepDays = keepDays;
        this.alsoInternal = alsoInternal;
    }

    public LogLevel getLevel()
    {
        return level;
    }

    public int getKeepDays()
    {
        return keepDays;
    }

    public boolean isAlsoInternal()
    {
        return alsoInternal;
    }
}
