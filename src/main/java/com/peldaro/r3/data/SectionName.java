package com.peldaro.r3.data;

/**
 * One testimonial section: its name and the pid that testimonials refer to by section id.
 */
public class SectionName {
	private String name;
	private int pid;
	
	public SectionName(String name, int pid)
	{
		this.name = name;
		this.pid = pid;
	}
	
	public String getName(){ return name; }
	public int getPid(){ return pid; }
}
