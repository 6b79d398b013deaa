package eu.obvano.motveu.model;

public class CustomerConfig {
    public static class CustomerColumn {
    }
}
