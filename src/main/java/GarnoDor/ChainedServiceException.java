package GarnoDor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exception that carries a stack of error entries; each wrapping step
 * appends a new entry, so the most recent entry is the last one.
 */
public class ChainedServiceException
        extends MetadataException {

    private ArrayList<ErrorEntry> entries = new ArrayList<ErrorEntry>();
    private String message = null;
    private transient ErrorInfo errorInfo = null;
    private boolean recoverable = true;
    private boolean silent = false;

    public ChainedServiceException(ErrorEntry root)
    {
        // The super message is set once from the root entry and does not follow later appended
        // entries.
        super("" + root.getCode(), root.getMessage());
        entries.add(root);
    }

    public ChainedServiceException(ErrorType type, int errorCode, String formattedMessage)
    {
        this(new ErrorEntry(type, errorCode, formattedMessage, ErrorEntry.caller(1)));
    }

    private ChainedServiceException(ErrorEntry root, Throwable cause)
    {
        super("" + root.getCode(), root.getMessage(), cause);
        entries.add(root);
    }

    private String resolveMessage()
    {
        if (!Strings.isEmpty(message))
        {
            return message;
        }
        return getLastEntry().getMessage();
    }

    /**
     * Gets the message of the last entry unless a message was set explicitly.
     */
    @Override
    public String getMessage()
    {
        return resolveMessage();
    }

    /**
     * Returns the native code of the most recent entry that has a nonzero one, falling back to the
     * last entry's code.
     */
    public int getCode()
    {
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            int code = entries.get(i).getNativeCode();
            if (code != 0)
            {
                return code;
            }
        }
        return getLastEntry().getCode();
    }

    public ErrorInfo getErrorInfo()
    {
        return errorInfo;
    }

    public ChainedServiceException setErrorInfo(ErrorInfo errorInfo)
    {
        this.errorInfo = errorInfo;
        return this;
    }

    public boolean isRecoverable()
    {
        return recoverable;
    }

    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    public boolean isSilent()
    {
        return silent;
    }


    public ChainedServiceException setRecoverable(boolean recoverable)
    {
        this.recoverable = recoverable;
        return this;
    }

    /**
     * Searches the most recent entries first, so later entries take precedence; returns null if no
     * entry has the name.
     */
    public String findValue(String name)
    {
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            String value = entries.get(i).getValue(name);
            if (value != null)
            {
                return value;
            }
        }

        return null;
    }


    /**
     * Iterates the entries from the most recent to the oldest.
     */
    public Iterable<ErrorEntry> getEntries()
    {
        return new ReverseIterator<ErrorEntry>(entries);
    }

    /**
     * Writes the message and all entries to the given writer.
     */
    public void writeTo(ErrorWriter writer) throws Exception
    {
        writer.writeMessage(resolveMessage());

        for (ErrorEntry nextEntry : getEntries())
        {
            writer.writeEntry(nextEntry.getType().toString(), nextEntry.getCode(), nextEntry.getMessage(), nextEntry.getSource(), nextEntry.formatValues());
        }
    }

    /**
     * Never empty, since every constructor adds a root entry.
     */
    public ErrorEntry getLastEntry()
    {
        return entries.get(entries.size() - 1);
    }

    /**
     * Appends a new error onto the stack
     */
    public static ChainedServiceException append(ChainedServiceException top, ErrorEntry exception)
    {
        top.entries.add(exception);
        return top;
    }

    /**
     * Appends to the throwable if it already is a chained exception,
     * otherwise wraps it as the cause of a new one.
     */
    public static ChainedServiceException wrap(Throwable cause, ErrorEntry base)
    {
        if (cause instanceof ChainedServiceException)
        {
            return append((ChainedServiceException) cause, base);

        } else
        {
            ChainedServiceException chainedServiceException = new ChainedServiceException(base, cause);

            // Error info is set only when a new exception is made; an appended exception keeps its
            // existing info.
            if (cause instanceof RequestTimeoutException)
            {
                chainedServiceException.setErrorInfo(new ErrorInfo.Timeout());
            } else if (cause instanceof ConnectionFailureException)
            {
                chainedServiceException.setErrorInfo(new ErrorInfo.ConnectionFailure());
            } else if (cause instanceof AuthorizationException)
            {
                chainedServiceException.setErrorInfo(new ErrorInfo.AuthorizationFailure());
            } else if (cause instanceof HttpErrorException)
            {
                HttpErrorException httpError = (HttpErrorException) cause;
                ErrorInfo.HttpError errorInfo = new ErrorInfo.HttpError();
                errorInfo.reason = httpError.getReason();
                errorInfo.status = httpError.getStatus();
                errorInfo.body = httpError.getBody();

                chainedServiceException.setErrorInfo(errorInfo);
            }

            return chainedServiceException;
        }
    }

    public static ChainedServiceException wrap(Throwable cause, ErrorEntry.Builder builder)
    {
        return wrap(cause, builder.build());
    }


    /**
     * Logs the full stack to the supplied destination when its level is enabled.
     */
    public void report(Report report, ReportContext context)
    {
        if (report != null && report.isEnabled(1, context))
        {
            report.write(1, context, formatStack(false));
        }
    }


    /**
     * Formats the stack of messages from the most recent entry to the oldest,
     * or only the last entry.
     */
    public String formatStack(boolean onlyLast)
    {
        final StringBuilder result = new StringBuilder();

        if (onlyLast)
        {
            getLastEntry().appendTo(result, false);
        } else
        {
            // The most recent entry comes first, and entries are separated by CRLF.
            for (int x = entries.size() - 1; x >= 0; x--)
            {
                if (x < entries.size() - 1)
                    result.append("\r\n");

                entries.get(x).appendTo(result, true);
            }
        }

        return result.toString();
    }

    @Override
    public String toString()
    {
        return formatStack(true);
    }

    /**
     * Each iterator() call returns a fresh copy, so the Iterable can be walked more than once; the
     * list is read live, not copied.
     */
    static class ReverseIterator<T> implements Iterable<T>, Iterator<T>
    {
        private final List<T> mList;
        private int position;

        public ReverseIterator(List<T> list)
        {
            mList = list;
            position = list.size() - 1;
        }

        @Override
        public Iterator<T> iterator()
        {
            return copy();
        }

        private ReverseIterator<T> copy()
        {
            return new ReverseIterator<T>(mList);
        }

        @Override
        public boolean hasNext()
        {
            return position >= 0;
        }

        @Override
        public T next()
        {
            T t = mList.get(position);
            position--;
            return t;
        }
    }
}
