/*
 * Chain of handlers for incoming push intents. dispatch walks from this node through the next
 * links and lets only the first handler whose accepts returns true handle the intent. If none
 * accepts, the intent is dropped.
 */
package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public abstract class MessageHandler
{
	protected Context context = null;
	protected Handler handler = null;
	private MessageHandler next = null;

	public MessageHandler(Context context, Handler handler)
	{
		super();
		this.context = context;
		this.handler = handler;
	}

    /**
     * Returns the handler just linked, so chains can be built as a.setNext(b).setNext(c).
     */
    public final MessageHandler setNext(MessageHandler next)
    {
    	this.next = next;
    	return this.next;
    }

    public final void dispatch(Intent intent)
    {
    	MessageHandler node = this;
    	while(!node.accepts(intent)) {
    		if(null == node.next) {
    			return;
    		}
    		node = node.next;
    	}
    	node.handle(intent);
    }

	protected abstract boolean accepts(Intent intent);
	protected abstract void handle(Intent intent);
}
