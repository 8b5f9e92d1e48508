package app.task2;

/**
 * Runnable whose run() is final and only delegates to {@link #execute()}.
 */
public abstract class ActionRunnable implements Runnable
{
    /**
     * run() cannot be overridden, so subclasses supply their work only through execute().
     */
    @Override
    public final void run()
    {
        execute();
    }

    public abstract void execute();
}
