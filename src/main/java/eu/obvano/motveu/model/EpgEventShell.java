package eu.obvano.motveu.model;

public class EpgEventShell {
}
