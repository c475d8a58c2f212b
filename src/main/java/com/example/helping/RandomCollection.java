package com.example.helping;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * Picks an entry at random, each with the chance of its weight over the sum; a weight of 0 or less
 * is never picked.
 */
public class RandomCollection<E> {
	private final NavigableMap<Double, E> map = new TreeMap<Double, E>();
	private final Random random = new Random();
	private double total = 0;

	public RandomCollection<E> add(double weight, E result) {
		if (weight <= 0)
			return this;
		total += weight;
		map.put(total, result);
		return this;
	}

	public E next() {
		double value = random.nextDouble() * total;
		return map.higherEntry(value).getValue();
	}
}
