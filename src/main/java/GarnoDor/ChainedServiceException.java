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

    private ArrayList<mnb> entries = new ArrayList<mnb>();
    private String message = null;
    private transient knb errorInfo = null;
    private boolean recoverable = true;
    private boolean silent = false;

    public ChainedServiceException(mnb root)
    {
        // The super message is set once from the root entry and does not follow later appended
        // entries.
        super("" + root.b(), root.d());
        entries.add(root);
    }

    public ChainedServiceException(nnb type, int errorCode, String formattedMessage)
    {
        this(new mnb(type, errorCode, formattedMessage, mnb.b(1)));
    }

    private ChainedServiceException(mnb root, Throwable cause)
    {
        super("" + root.b(), root.d(), cause);
        entries.add(root);
    }

    private String resolveMessage()
    {
        if (!Strings.isEmpty(message))
        {
            return message;
        }
        return getLastEntry().d();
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
     * Returns the code of the most recent entry that has a nonzero one, falling back to the last
     * entry's b() value.
     */
    public int getCode()
    {
        for (int i = entries.size() - 1; i >= 0; i--)
        {
            int code = entries.get(i).c();
            if (code != 0)
            {
                return code;
            }
        }
        return getLastEntry().b();
    }

    public knb getErrorInfo()
    {
        return errorInfo;
    }

    public ChainedServiceException setErrorInfo(knb errorInfo)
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
            String value = entries.get(i).a(name);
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
    public Iterable<mnb> getEntries()
    {
        return new ReverseIterator<mnb>(entries);
    }

    /**
     * Writes the message and all entries to the given writer.
     */
    public void writeTo(cob obj) throws Exception
    {
        obj.a(resolveMessage());

        for (mnb nextEntry : getEntries())
        {
            obj.a(nextEntry.a().toString(), nextEntry.b(), nextEntry.d(), nextEntry.e(), nextEntry.g());
        }
    }

    /**
     * Never empty, since every constructor adds a root entry.
     */
    public mnb getLastEntry()
    {
        int idx = entries.size() - 1;
        return entries.get(idx);
    }

    /**
     * Appends a new error onto the stack
     */
    public static ChainedServiceException append(ChainedServiceException top, mnb exception)
    {
        top.entries.add(exception);
        return top;
    }

    /**
     * Appends to the throwable if it already is a chained exception,
     * otherwise wraps it as the cause of a new one.
     */
    public static ChainedServiceException wrap(Throwable cause, mnb base)
    {
        if (cause instanceof ChainedServiceException)
        {
            return append((ChainedServiceException) cause, base);

        } else
        {
            ChainedServiceException chainedServiceException = new ChainedServiceException(base, cause);

            // Error info is set only when a new exception is made; an appended exception keeps its
            // existing info.
            if (cause instanceof xff)
            {
                chainedServiceException.setErrorInfo(new knb.d());
            } else if (cause instanceof bff)
            {
                chainedServiceException.setErrorInfo(new knb.c());
            } else if (cause instanceof cff)
            {
                chainedServiceException.setErrorInfo(new knb.b());
            } else if (cause instanceof mgf)
            {
                mgf drasticError = (mgf) cause;
                knb.e errorInfo = new knb.e();
                errorInfo.b = drasticError.b();
                errorInfo.a = drasticError.a();
                errorInfo.c = drasticError.c();

                chainedServiceException.setErrorInfo(errorInfo);
            }

            return chainedServiceException;
        }
    }

    public static ChainedServiceException wrap(Throwable cause, mnb.a builder)
    {
        return wrap(cause, builder.c());
    }


    /**
     * Logs the full stack to the supplied destination when its level is enabled.
     */
    public void report(job report, iob context)
    {
        if (report != null && report.a(1, context))
        {
            report.a(1, context, formatStack(false));
            return;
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
            getLastEntry().a(result, false);
        } else
        {
            // The most recent entry comes first, and entries are separated by CRLF.
            for (int x = entries.size() - 1; x >= 0; x--)
            {
                if (x < entries.size() - 1)
                    result.append("\r\n");

                entries.get(x).a(result, true);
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
