/*
 * Action that calls ScriptRunner.close with the stored runner and index and 0 as the third
 * argument.
 */
package main;

final class DelayedCloseTask implements Action
{
	DelayedCloseTask(ScriptRunner s, int i)
	{
		context = s;
		index = i;
	}

	public final void run()
	{
		ScriptRunner.close(context, index, 0);
	}

	private ScriptRunner context;
	private final int index;
}
