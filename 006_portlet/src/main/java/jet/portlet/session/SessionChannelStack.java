/*
 * Keeps an ordered list of SessionChannel records with the most recently added one at the front,
 * and answers whether a channel id is present anywhere or on top. Lookups compare the ids returned
 * by getChannel without regard to case.
 */
package jet.portlet.session;

import java.util.LinkedList;
import java.util.List;

public class SessionChannelStack {
	private LinkedList channels = new LinkedList();//保存sessionChannel的List
	
	/**
	 * Inserting at index 0 makes get(0) and removeFirst return the newest channel and removeLast
	 * the oldest; either remove throws NoSuchElementException when the list is empty.
	 */
	public void add(SessionChannel channel)
	{
		channels.add(0, channel);
	}
	
	public SessionChannel removeFirst()
	{
		return (SessionChannel) channels.removeFirst();
	}
	
	public SessionChannel get(int i)
	{
		return (SessionChannel) channels.get(i);
	}
	
	public SessionChannel removeLast()
	{
		return (SessionChannel) channels.removeLast();
	}
	
	public SessionChannel remove(int index)
	{
		return (SessionChannel) channels.remove(index);
	}
	
	public boolean contains(SessionChannel channel)
	{
		String channelId = channel.getChannel();
		int size = channels.size();
		for (int i = 0; i < size; i++) 
		{
			SessionChannel temChannel = (SessionChannel) channels.get(i);
			if (temChannel.getChannel().equalsIgnoreCase(channelId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Checks only the top entry, and gives false for an empty stack rather than throwing.
	 */
	public boolean equalsFirst(SessionChannel channel)
	{
		String channelId = channel.getChannel();
		if (channels.size() == 0) return false;
		else if (((SessionChannel)channels.get(0)).channel.equalsIgnoreCase(channelId)) return true;
		else return false;
	}
	
	public boolean contains(String channelId)
	{
		int size = channels.size();
		for (int i = 0; i < size; i++) 
		{
			SessionChannel temChannel = (SessionChannel) channels.get(i);
			if (temChannel.getChannel().equalsIgnoreCase(channelId)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean equalsFirst(String channelId)
	{
		if (channels.size() == 0) return false;
		else if (((SessionChannel)channels.get(0)).channel.equalsIgnoreCase(channelId)) return true;
		else return false;
	}
	
	/**
	 * Returns the backing list itself, so changes made through it alter this stack.
	 */
	public List getAllChannels()
	{
		return channels;
	}
	
	public int size()
	{
		return channels.size();
	}
}
