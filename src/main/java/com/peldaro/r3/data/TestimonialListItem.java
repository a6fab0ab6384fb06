/*
 * Plain holder with three public fields, set directly by callers.
 */
package com.peldaro.r3.data;

public class TestimonialListItem {
	public boolean isTestimonial;
	public Testimonial testimonial;
	public SectionName sectionName;
}
