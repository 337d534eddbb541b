package com.jaldalor.wallet.user.client.cache;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute (or onCancelled)
 * on the main thread of the given context. Each task runs once.
 */
public abstract class AsyncTaskBase<Params, Progress, Result>
{
	/** Shared pool for tasks that may run side by side. */
	public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

	/** Shared executor that runs one task after the other, for the image and string loads. */
	public static final Executor executor = Executors.newSingleThreadExecutor();

	/** Runs the tasks of execute one after the other, apart from the loads, which may wait for them. */
	private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

	private final Handler handler;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private volatile LoadStatus status = LoadStatus.PENDING;
	private Params[] params;
	private final FutureTask<Result> future;

	public AsyncTaskBase(Context context)
	{
		this.handler = new Handler(context.getMainLooper());
		this.future = new FutureTask<Result>(new Callable<Result>()
		{
			@Override
			public Result call()
			{
				return doInBackground(params);
			}
		})
		{
			@Override
			protected void done()
			{
				Result result = null;
				try
				{
					result = get();
				}
				catch (InterruptedException | CancellationException e)
				{
					// cancelled: the result stays null
				}
				catch (ExecutionException e)
				{
					throw new RuntimeException("Error while running doInBackground()", e.getCause());
				}
				final Result posted = result;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (isCancelled())
						{
							onCancelled(posted);
						}
						else
						{
							onPostExecute(posted);
						}
						status = LoadStatus.FINISHED;
					}
				});
			}
		};
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute()
	{
	}

	protected void onPostExecute(Result result)
	{
	}

	protected void onCancelled(Result result)
	{
		onCancelled();
	}

	protected void onCancelled()
	{
	}

	public final LoadStatus getStatus()
	{
		return status;
	}

	public final boolean isCancelled()
	{
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning)
	{
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final AsyncTaskBase<Params, Progress, Result> execute(Params... params)
	{
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	public final AsyncTaskBase<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params)
	{
		if (status != LoadStatus.PENDING)
		{
			throw new IllegalStateException("A task can be executed only once");
		}
		status = LoadStatus.RUNNING;
		onPreExecute();
		this.params = params;
		exec.execute(future);
		return this;
	}
}
