package app.events;

// Marker interface without members.
public interface EmptyTag{

}
