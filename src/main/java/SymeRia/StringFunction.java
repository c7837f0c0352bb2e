package SymeRia;

public interface StringFunction {
}
