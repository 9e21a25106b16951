/*
 * Carries one posted event: a name that selects observers, plus an optional source object and an
 * optional payload. Both are null when a shorter constructor is used, and with no setters all
 * three are fixed at construction.
 */
package com.garbelix.operations.migrate.notification;

public class Notification
{
	private String name;
	private Object object;
	private Object userInfo;
	
	public Notification(String name)
	{
		this(name, null, null);
	}
	
	public String getName()
	{
		return name;
	}
	
	public Object getObject()
	{
		return object;
	}
	
	public Object getUserInfo()
	{
		return userInfo;
	}
	
	public Notification(String name, Object object)
	{
		this(name, object, null);
	}
	
	public Notification(String name, Object object, Object userInfo)
	{
		this.name = name;
		this.object = object;
		this.userInfo = userInfo;
	}
}
